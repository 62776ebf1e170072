package br.com.privaria.db;

/**
 * Carries the SQL text DataBaseManager runs; null when the database closes.
 */
public class DataBaseEvent
{
	private final String sql;

	public DataBaseEvent(String sql)
	{
		this.sql = sql;
	}

	public String getSql()
	{
		return sql;
	}
}
