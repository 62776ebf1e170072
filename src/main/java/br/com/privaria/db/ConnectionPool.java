package br.com.privaria.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Keeps open JDBC connections for reuse. New ones are opened up to the maximum; past it a caller
 * waits for a free one when waitIfBusy is set, or gets an SQLException.
 */
public class ConnectionPool
{
	private final String url;
	private final String user;
	private final String password;
	private final int maxConnections;
	private final boolean waitIfBusy;
	private final boolean autoCommit;
	private final ArrayList<Connection> livres = new ArrayList<Connection>();
	private final ArrayList<Connection> ocupadas = new ArrayList<Connection>();

	public ConnectionPool(String driver, String url, String user, String password, int initialConnections, int maxConnections, boolean waitIfBusy, boolean autoCommit) throws SQLException
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxConnections = maxConnections;
		this.waitIfBusy = waitIfBusy;
		this.autoCommit = autoCommit;
		try
		{
			Class.forName(driver);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("Driver não encontrado: " + driver, e);
		}
		for (int i = 0; i < Math.min(initialConnections, maxConnections); i++)
		{
			livres.add(novaConexao());
		}
	}

	private Connection novaConexao() throws SQLException
	{
		Connection c = DriverManager.getConnection(url, user, password);
		c.setAutoCommit(autoCommit);
		return c;
	}

	public synchronized Connection getConnection() throws SQLException
	{
		while (true)
		{
			if (!livres.isEmpty())
			{
				Connection c = livres.remove(livres.size() - 1);
				if (!c.isClosed())
				{
					ocupadas.add(c);
					return c;
				}
			}
			else if (ocupadas.size() < maxConnections)
			{
				Connection c = novaConexao();
				ocupadas.add(c);
				return c;
			}
			else if (!waitIfBusy)
			{
				throw new SQLException("Limite de conexões atingido: " + maxConnections);
			}
			else
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					throw new SQLException(e);
				}
			}
		}
	}

	public synchronized void free(Connection connection)
	{
		if (ocupadas.remove(connection))
		{
			livres.add(connection);
			notifyAll();
		}
	}

	public synchronized void closeAllConnections()
	{
		ArrayList<Connection> todas = new ArrayList<Connection>(livres);
		todas.addAll(ocupadas);
		livres.clear();
		ocupadas.clear();
		for (Connection c : todas)
		{
			try
			{
				c.close();
			}
			catch (SQLException e)
			{
			}
		}
		notifyAll();
	}
}
