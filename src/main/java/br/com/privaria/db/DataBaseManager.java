/*
 * Manages one HSQLDB connection pool configured from a properties file, runs SQL with bound
 * parameters and tells registered DataBaseListeners about queries, updates and closing. The
 * instance must first be built with getDataBaseManager(nomeArquivo, pathBanco); the no-argument
 * form throws until then and again after fecharBancoDeDados clears it. Parameterized SQL is
 * prepared once per text on a single shared connection and reused from a cache. SQL without
 * parameters goes through one plain Statement, and resultSetCount pairs executarConsulta calls
 * with fecharConexao.
 */
package br.com.privaria.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.swing.event.EventListenerList;

public class DataBaseManager
{
	public static final String NOME_BANCO_DE_DADOS = 	"nome.banco.de.dados";
	public static final String DRIVER = 				"driver";
	public static final String CONEXOES_INICIAIS = 		"conexoes.iniciais";
	public static final String CONEXOES_MAXIMAS = 		"conexoes.maximas";
	public static final String AGUARDAR_SE_OCUPADO = 	"aguardar.se.ocupado";
	public static final String AUTO_COMMIT = 			"auto.commit";
	public static final String VERSAO_DB = 				"versao.db";

	private ConnectionPool pool = null;
	private final Properties propriedades = new Properties();
	private static File arquivoPropriedades = null;
	private Statement statement = null;
	private int resultSetCount = 0;
	private static DataBaseManager dbManager;
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * Keys are held weakly, so an entry can vanish once no other reference to that exact SQL
	 * string object remains, and the statement is then prepared again.
	 */
	private WeakHashMap<String, PreparedStatement> statementCache = new WeakHashMap<String, PreparedStatement>();
	/**
	 * The connection that every cached PreparedStatement belongs to; it is taken from the pool on
	 * first use.
	 */
	private Connection preapredStatementsConnection = null;

	private DataBaseManager(String nomeArquivo, String pathBanco) throws IOException, SQLException
	{
		arquivoPropriedades = new File(nomeArquivo);
		if(!arquivoPropriedades.exists())
		{
			criarArquivoPropriedades();
		}

		FileInputStream fis = new FileInputStream(arquivoPropriedades);

		propriedades.load(fis);

		fis.close();

		// For pathBanco "/dados" on Unix the URL is jdbc:hsqldb:/dados/db, with user sa and an
		// empty password. The two flags are true only when their property reads "sim" in any case,
		// and the connection counts must parse as integers.
		pool = new ConnectionPool(propriedades.getProperty(DRIVER), "jdbc:hsqldb:" + pathBanco + File.separator+ "db", "sa", "", Integer.parseInt(propriedades.getProperty(CONEXOES_INICIAIS)), Integer.parseInt(propriedades.getProperty(CONEXOES_MAXIMAS)), propriedades.getProperty(AGUARDAR_SE_OCUPADO).equalsIgnoreCase("sim"), propriedades.getProperty(AUTO_COMMIT).equalsIgnoreCase("sim"));
	}

	private void criarArquivoPropriedades() throws IOException
	{
		try 
		{
			// A failed create is ignored, since the FileOutputStream below creates the file as
			// well.
			arquivoPropriedades.createNewFile();
		}
		catch (IOException e1) 
		{

		}

		// The defaults give one initial and ten maximum connections, no waiting when busy because
		// "não" is not "sim", and auto commit on.
		propriedades.put(NOME_BANCO_DE_DADOS, "HSQLDB");
		propriedades.put(DRIVER, "org.hsqldb.jdbcDriver");
		propriedades.put(CONEXOES_INICIAIS, "1");
		propriedades.put(CONEXOES_MAXIMAS, "10");
		propriedades.put(AGUARDAR_SE_OCUPADO, "não");
		propriedades.put(AUTO_COMMIT, "sim");
		propriedades.put(VERSAO_DB, "14");

		FileOutputStream fos = new FileOutputStream(arquivoPropriedades);
		propriedades.store(fos, "Configuração do Banco do Dados");
		fos.flush();
		fos.close();
	}

	public static synchronized DataBaseManager getDataBaseManager(String nomeArquivo, String pathBanco) throws IOException, SQLException
	{
		// Later calls return the existing instance and ignore their arguments.
		if(dbManager == null)
			dbManager = new DataBaseManager(nomeArquivo, pathBanco);
		return dbManager;
	}

	public static synchronized DataBaseManager getDataBaseManager()
	{
		if(dbManager == null)
		{
			throw new RuntimeException("Chame o método DataBaseManager(String arquivoDeConfiguracao), para poder carregar o arquivo de configuração");
		}
		return dbManager;
	}

	public synchronized ResultSet executarConsulta(String sql, ArrayList<Object> parametros) throws SQLException  //para poder executar comando Selects
	{

		PreparedStatement ps = null;
		
		// The same SQL text reuses its statement, so clearParameters below drops the previous
		// call's values before new ones are bound.
		if((ps = statementCache.get(sql)) == null)
		{
			try
			{
				if(preapredStatementsConnection == null)
				{
					preapredStatementsConnection = pool.getConnection();
				}

				ps = preapredStatementsConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				statementCache.put(sql, ps);
			}
			catch (SQLException e)
			{
				// A closed shared connection goes back to the pool, which drops it, and its
				// statements with it; the next query takes another connection. The plain
				// Statement is not this query's and stays.
				try 
				{
					if(preapredStatementsConnection != null && preapredStatementsConnection.isClosed())
					{
						pool.free(preapredStatementsConnection);
						preapredStatementsConnection = null;
						statementCache.clear();
					}
				} 
				catch (SQLException e1) 
				{	

				}

				throw e;
			}
		}
		
		
		ps.clearParameters();
		
		try
		{
			loadValues(ps, parametros);
		}
		catch (SQLException e)
		{
			System.out.println("********* ERRO " + sql);
			System.out.println(e.getMessage());
			for (Object ob: parametros)
			{
				System.out.println(ob);
			}
			throw e;
		}
		
		// Listeners hear of the query before it runs; each returned ResultSet raises
		// resultSetCount, which fecharConexao lowers.
		fireExecutandoConsulta(sql);
		ResultSet rs = ps.executeQuery();
		resultSetCount++;
		return rs;
	}

	private void loadValues(PreparedStatement ps, ArrayList<Object> parametros) throws SQLException 
	{
		Object ob = null;
		// JDBC parameter indexes start at 1 and follow list order, which matches the "?" order
		// built by AbstractSQLParser.
		int index = 1;
		for (Iterator it = parametros.iterator(); it.hasNext();) 
		{
			ob = it.next();
			
			if(ob instanceof Float) 
			{
				ps.setFloat(index++, (Float)ob);
			}
			else if(ob instanceof Double) 
			{
				ps.setDouble(index++, (Double)ob);
			}
			else if(ob instanceof Boolean) 
			{
				ps.setBoolean(index++, (Boolean)ob);
			}
			else if(ob instanceof Byte) 
			{
				ps.setByte(index++, (Byte)ob);
			}
			else if(ob instanceof Date) 
			{
				// java.sql.Date and Timestamp values are also java.util.Date and reach this
				// branch; other dates are bound as java.sql.Date from their milliseconds.
				Date data = (Date)ob;
				Calendar c = Calendar.getInstance();
				c.setTime(data);
				// o ano 1000 representa uma data nula
				if(c.get(Calendar.YEAR) == 1000)
				{
					ps.setNull(index++, java.sql.Types.NULL);	
				}
				else
				{
					ps.setDate(index++, new java.sql.Date(((Date)ob).getTime()));	
				}
			}
			else if(ob instanceof Integer) 
			{
				ps.setInt(index++, (Integer)ob);
			}
			else if(ob instanceof Long) 
			{
				ps.setLong(index++, (Long)ob);
			}
			else if(ob instanceof String) 
			{
				// "**NULL**" is the marker AbstractSQLParser puts in place of a null column value.
				if(ob.equals("**NULL**"))
					ps.setNull(index++, java.sql.Types.NULL);
				else
					ps.setString(index++, ob.toString());
			}
			else if(ob instanceof Short) 
			{
				ps.setShort(index++, (Short)ob);
			}
			else
			{
				// Any other type goes to setObject, and so does a null element, since it matches
				// no instanceof test.
				ps.setObject(index++, ob);
			}
		}
	}

	

	public synchronized int executarAtualizacao(String sql, ArrayList<Object> parametros) throws SQLException 	//para poder executar comandos DMLs
	{
		// Without a parameter list the SQL runs on the shared plain Statement with no binding.
		// With one, prepared statements come from the same cache used for queries.
		if(parametros == null)
		{
			return executeStatement(sql);
		}
		else
		{
			PreparedStatement ps = null;

			if((ps = statementCache.get(sql)) == null)
			{
				try	
				{
					if(preapredStatementsConnection == null)
					{		
						preapredStatementsConnection = pool.getConnection();
					}

					ps = preapredStatementsConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
					statementCache.put(sql, ps);
				}
				catch (SQLException e)
				{
					// As in executarConsulta: only a closed shared connection is dropped.
					if(preapredStatementsConnection != null)
					{
						try
						{
							if(preapredStatementsConnection.isClosed())
							{
								pool.free(preapredStatementsConnection);
								preapredStatementsConnection = null;
								statementCache.clear();
							}
						}
						catch (SQLException e1)
						{
							e.setNextException(e1);
						}
					}
					throw e;
				}
			}
			
			ps.clearParameters();
	
			loadValues(ps, parametros);
	
			int linhas = ps.executeUpdate();
	
			// The event fires only after executeUpdate succeeds.
			fireExecutadoAtualizacao(sql);
	
			return linhas;
		}
	}

	private int executeStatement(String sql) throws SQLException 
	{
		// The plain Statement is created once on a pool connection and kept for later calls.
		if(statement == null)
		{
			try
			{
				statement = pool.getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			}
			catch (SQLException e) 
			{
				if(statement != null)
				{
					try
					{
						pool.free(statement.getConnection());
						statement.close();
					}
					catch (SQLException e1)
					{
						e.setNextException(e1);
					}
				}
				throw e;
			}
		}

		int resultado = 0;
		
		try
		{
			resultado = statement.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			// A closed Statement, recognized by that exact message text, is dropped and the call
			// repeated with a new Statement on another pool connection; any other error
			// propagates.
			if(e.getMessage().equals("Statement is closed"))
			{
				statement = null;
				
				return executeStatement(sql);
			}
			else
				throw e;
		}

		fireExecutadoAtualizacao(sql);

		return resultado;
	}

	public synchronized void fecharConexao(ResultSet rs) throws SQLException 
	{
		if(rs != null)
		{
			// The plain Statement's connection is freed only when the counter goes below zero. For
			// example, after one query the count is 1, so the first call leaves 0 and returns. The
			// ResultSet itself is not closed here.
			if(--resultSetCount >= 0)
			{
				return;
			}
			if(statement != null)
			{
				pool.free(statement.getConnection());
				statement.close();
					statement = null;

			}
		}
	}

	public synchronized String getPropriedade(String nomePropriedade)
	{
		return propriedades.getProperty(nomePropriedade);
	}

	public synchronized void setVersaoDB(int versao)
	{
		// The whole property set is rewritten; IO errors are ignored, so the in-memory value
		// changes even when the file is not written.
		propriedades.setProperty(VERSAO_DB, versao + "");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(arquivoPropriedades);
			propriedades.store(fos, null);
		}
		catch (IOException e)
		{
			
			
		}
		finally
		{
			try
			{
				if(fos != null)
				{
					fos.flush();
					fos.close();
				}
			}
			catch (IOException e)
			{
				
			}
		}
	}

	public void fecharBancoDeDados() throws SQLException
	{
		// Listeners are notified with a null message before the pool's connections are closed;
		// clearing dbManager lets getDataBaseManager build a fresh instance.
		fireFechandoDB(null);
		pool.closeAllConnections();
		dbManager = null;
	}

	/**
	 * A connection taken here is handed back through liberaConexao.
	 */
	public Connection getFreeConnection() throws SQLException 
	{
		return pool.getConnection();
	}

	public void liberaConexao(Connection c)
	{
		pool.free(c);
	}

	public void addDataBaseListener(DataBaseListener l)
	{
		listeners.add(DataBaseListener.class, l);
	}

	public void removeDataBaseListener(DataBaseListener l)
	{
		listeners.remove(DataBaseListener.class, l);
	}

	private void fireFechandoDB(String erro)
	{
		// Each fire method builds one DataBaseEvent and passes it to the listeners registered at
		// that moment, in the order EventListenerList returns them.
		EventListener[] all = listeners.getListeners(DataBaseListener.class);

		DataBaseEvent db = new DataBaseEvent(erro);

		for (int count = 0; count < all.length; count++)
		{
			((DataBaseListener) all[count]).fechandoDB(db);
		}
	}

	private void fireExecutandoConsulta(String sql)
	{

		EventListener[] all = listeners.getListeners(DataBaseListener.class);

		DataBaseEvent db = new DataBaseEvent(sql);

		for (int count = 0; count < all.length; count++)
		{
			((DataBaseListener) all[count]).executandoConsulta(db);
		}
	}

	private void fireExecutadoAtualizacao(String sql)
	{

		EventListener[] all = listeners.getListeners(DataBaseListener.class);

		DataBaseEvent db = new DataBaseEvent(sql);

		for (int count = 0; count < all.length; count++)
		{
			((DataBaseListener) all[count]).executadoAtualizacao(db);
		}
	}
}
