/*
 * Serves as the base for entities whose table and columns come from @Table on a class and @Coluna
 * on fields. It maps objects to and from column-name maps by calling the getter and setter that
 * each annotation names. It builds insert, update, select and delete SQL through a parser chosen
 * by the database name. It keeps the last statement's parameters in currentStatement until
 * getParametrosSQL hands them out and clears them, so each SQL getter must be followed by
 * getParametrosSQL before the next SQL is built. Column lists, key names and column order are
 * cached per class in static maps, so every instance of a class shares them.
 */
package br.com.privaria.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPersistentObject implements PersistentObject {

	/**
	 * Created on first use from dataBase, so setDataBase must come before the first SQL is built;
	 * later changes to dataBase don't replace it.
	 */
	private SQLParser sqlParser = null;

	/**
	 * When true, insert and update get only the non-key columns; when false, they get the full
	 * column list, keys included.
	 */
	protected boolean autoPk = true;
    
    /**
     * Per class name: non-key columns followed by key columns. setOrderBy reorders this shared
     * list, so it is also the column order handed to select, delete, filter and non-autoPk insert
     * SQL.
     */
    private static HashMap<String, ArrayList<String>> allColumns = new HashMap<String, ArrayList<String>>(7); 

    private static HashMap<String, ArrayList<String>> colunas = new HashMap<String, ArrayList<String>>(7);

    private static HashMap<String, ArrayList<String>> pks = new HashMap<String, ArrayList<String>>(2);

    /**
     * One direction flag for each position of the class's column list, all true at first. It is
     * per instance, and setOrderBy moves it along with the columns.
     */
    protected boolean[] crescente = null;

    /**
     * Included in select and delete SQL, and in getSQL when it filters.
     */
    private ArrayList<CondicaoSQL> condicoesExtras = new ArrayList<CondicaoSQL>();

    private String resultadoDesejado = null;

    private String dataBase = null;
    
    /**
     * SQL and parameters of the last built statement, waiting for getParametrosSQL.
     */
    private ParsedPreparedStatement currentStatement = new ParsedPreparedStatement();

    /**
     * Whether currentStatement holds the extra conditions' placeholders; insert, update and
     * unfiltered SQL have none.
     */
    private boolean comCondicoesExtras = false;
    
    /**
     * getColumnsName and getPkNames use getClass(), so the subclass annotations are read and
     * cached during construction. Only the first instance of a class stores its column list; later
     * instances size their direction array from their own list but reuse the shared one.
     */
    public AbstractPersistentObject() {
        ArrayList<String> inicio = new ArrayList<String>();
        inicio.addAll(this.getColumnsName());
        inicio.addAll(this.getPkNames());

        this.crescente = new boolean[inicio.size()];
        for (int i = 0; i < crescente.length; i++) 
        	crescente[i] = true;        

        if (allColumns.get(getClass().getName()) == null)
            allColumns.put(getClass().getName(), inicio);
    }

	public final String getInsertSQL() {
		comCondicoesExtras = false;
		// For example, with columns nome and idade and key id, autoPk inserts only nome and idade.
		if (autoPk) {
			currentStatement = getSqlParser().getInsertSQL(getTableName(), getAsMap(), getColumnsName());
		} else {
			currentStatement = getSqlParser().getInsertSQL(getTableName(), getAsMap(), allColumns.get(getClass().getName()));
		}
		return currentStatement.sql;
	}

	public final String getUpdateSQL() {
		comCondicoesExtras = false;
		if (autoPk) {
			currentStatement = getSqlParser().getUpdateSQL(getTableName(), getAsMap(), getColumnsName(), this.getPkNames());
		} else {
			currentStatement = getSqlParser().getUpdateSQL(getTableName(), getAsMap(), allColumns.get(getClass().getName()), this.getPkNames());
		}
		return currentStatement.sql;
	}

	public final String getSelectSQL() {
		this.condicoesExtras.trimToSize();
		// Tells getParametrosSQL to put the extra conditions' values ahead of the statement's own.
		comCondicoesExtras = true;
		currentStatement = getSqlParser().getSelectSQL(this.resultadoDesejado, getTableName(), getAsMap(), allColumns.get(getClass().getName()),
				this.getOrderBy(), this.crescente, condicoesExtras);
		return currentStatement.sql;
	}

	public final String getDeleteSQL() {
		comCondicoesExtras = true;
		currentStatement = getSqlParser().getDeleteSQL(getTableName(), getAsMap(), allColumns.get(getClass().getName()), condicoesExtras, this.getPkNames());
		return currentStatement.sql;
	}

	/**
	 * Extra-condition values come first, for SQL built with the conditions (select, delete and
	 * filtered SQL): IS_NULL adds none and BETWEEN adds two. The statement's values follow. For
	 * example, a condition with value x, then BETWEEN a and b, then IS_NULL, plus statement value
	 * p, gives [x, a, b, p].
	 */
	public ArrayList<Object> getParametrosSQL() {
		ArrayList<Object> params = new ArrayList<Object>();

		if (comCondicoesExtras) {
			for (CondicaoSQL c : this.condicoesExtras) {
				if (c.getCondicao() != CondicaoSQL.Condicao.IS_NULL) {
					params.add(c.getValor());
				}

				if (c.getCondicao() == CondicaoSQL.Condicao.BETWEEN) {
					params.add(c.getValor_2());
				}
			}
		}
		
		params.addAll(currentStatement.params);
		// Cleared after use, so a second call without new SQL returns no statement values.
		currentStatement = new ParsedPreparedStatement();

		return params;
	}

	/**
	 * Moves each named column to the front of the class's shared column list and flips its
	 * direction flag. Names are taken from last to first, so the first name ends up first: [a, b,
	 * c] with {c, a} handles a (stays at 0, flips), then c, giving [c, a, b]. Unknown names are
	 * ignored, and passing the same first column again flips it back. The new order affects every
	 * instance of the class, while the directions change only on this one.
	 */
	@SuppressWarnings("unchecked")
	public final void setOrderBy(String[] columns) {
		ArrayList<String> lista = allColumns.get(getClass().getName());

		for (int atual = columns.length - 1; atual >= 0; atual--) {
			for (int posicao = 0; posicao < lista.size(); posicao++) {
				if (lista.get(posicao).toString().equals(columns[atual])) {

					boolean direcao = crescente[posicao];

					for (int indice = posicao; indice > 0; indice--) {

						String temp = lista.get(indice - 1);

						lista.set(indice - 1, null);
						lista.set(indice, temp);
						crescente[indice] = crescente[indice - 1];

					}
					lista.set(0, columns[atual]);

					crescente[0] = !direcao;
				}
			}
		}

		allColumns.put(getClass().getName(), lista);
	}

	/**
	 * Returns the whole column list in its current order, not only the columns given to
	 * setOrderBy.
	 */
	public final String[] getOrderBy() {
		ArrayList<String> lista = allColumns.get(getClass().getName());
		return lista.toArray(new String[lista.size()]);
	}

	public final void addCondicaoExtra(CondicaoSQL c) {
		this.condicoesExtras.add(c);
	}

	public final void removeCondicaoExtra(CondicaoSQL c) {
		this.condicoesExtras.remove(c);
	}

	private SQLParser getSqlParser() {
		if (sqlParser == null) {
			sqlParser = SQLParserFactory.getSQLParserFactory().getParser(this.dataBase);
		}
		return sqlParser;
	}

	public void setDataBase(String dataBase) {
		this.dataBase = dataBase;
	}

	/**
	 * Gives the table name, then each non-null column as ", name = value", for example "pessoa,
	 * idade = 30"; the column order follows the HashMap and is not fixed.
	 */
	public String toString() {
		String retorno = "";
		Map<String, Object> mapa = this.getAsMap();
		Object[] chaves = mapa.keySet().toArray();
		retorno += this.getTableName();
		for (Object c : chaves) {
			if (mapa.get(c) != null)
				retorno += ", " + c + " = " + mapa.get(c);
		}
		return retorno;
	}

	public String getResultadoDesejado() {
		return resultadoDesejado;
	}

	public void setResultadoDesejado(String resultadoDesejado) {
		this.resultadoDesejado = resultadoDesejado;
	}

	/**
	 * Cached per class after the first call; the cached list itself is returned, so changing it
	 * changes it for every instance.
	 */
	public final ArrayList<String> getColumnsName() {
		ArrayList<String> retorno = this.colunas.get(getClass().getName());
		if (retorno != null)
			return retorno;

		retorno = new ArrayList<String>();

		for (Field f : getAllDeclaredFields(Coluna.class)) {
			if (!f.getAnnotation(Coluna.class).isPk())
				retorno.add(f.getAnnotation(Coluna.class).nome());
		}

		colunas.put(getClass().getName(), retorno);
		return retorno;
	}

	public final ArrayList<String> getPkNames() {
		ArrayList<String> retorno = this.pks.get(getClass().getName());

		if (retorno != null)
			return retorno;

		retorno = new ArrayList<String>();
		Coluna c;
		for (Field f : getAllDeclaredFields(Coluna.class)) {
			c = f.getAnnotation(Coluna.class);
			if (c.isPk())
				retorno.add(c.nome());
		}
		pks.put(getClass().getName(), retorno);
		return retorno;
	}

	private ArrayList<Field> getAllDeclaredFields(Class<Coluna> anotação) {
		ArrayList<Field> retorno = new ArrayList<Field>();
		Class<?> atual = getClass();
		while (atual.isAnnotationPresent(Table.class)) {
			Field[] temp = atual.getDeclaredFields();
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].isAnnotationPresent(anotação)) {
					retorno.add(temp[i]);
				}
			}
			if ((atual = atual.getSuperclass()) == null)
				throw new InvalidSubClassException("Your class must define a @Tabela anotation");
		}
		return retorno;
	}

	public final String getTableName() {
		Class<?> temp = getClass();
		while (!temp.isAnnotationPresent(Table.class)) {
			temp = temp.getSuperclass();
			if (temp == null)
				throw new InvalidSubClassException("Your class must define a @Tabela anotation");
		}
		return temp.getAnnotation(Table.class).name();
	}

	public final Map<String, Object> getAsMap() throws DataAccessException {

		HashMap<String, Object> retorno = new HashMap<String, Object>();

		try {
			Coluna anotacaoTemp;
			for (Field f : getAllDeclaredFields(Coluna.class)) {
				anotacaoTemp = f.getAnnotation(Coluna.class);
				retorno.put(anotacaoTemp.nome(), getClass().getMethod(anotacaoTemp.readMethodName(), new Class[0]).invoke(this, new Object[0]));
			}
		} catch (Exception e) {
			throw new DataAccessException("Problemas ao converter objeto para Map.", e);
		}
		return retorno;

	}

	/**
	 * Only entries with non-null values are applied, so a null column leaves its field as it was.
	 * Fields that can hold a Float are set from the value's text, so Double 2.5 from getBy becomes
	 * Float 2.5. For other fields the setter is looked up with the field's exact type, and a
	 * mismatch raises a DataAccessException that names the field.
	 */
	public void setDados(Map<String, Object> dados) throws DataAccessException {
		for (Field temp : getAllDeclaredFields(Coluna.class)) {
			try {
				Coluna anotTemp = temp.getAnnotation(Coluna.class);

				Object temp2 = null;
				if ((temp2 = dados.get(anotTemp.nome())) != null)
					if (temp.getType().isAssignableFrom(Float.class)) {
						getClass().getMethod(anotTemp.writeMethodName(), new Class[] { Float.class }).invoke(this, new Float(temp2.toString()));
					} else
						getClass().getMethod(anotTemp.writeMethodName(), new Class[] { temp.getType() }).invoke(this, new Object[] { temp2 });
			} catch (Exception e) {
				throw new DataAccessException("Problemas ao converter Map para objeto, campo: " + temp.getName(), e);
			}
		}
	}

	/**
	 * Appends to comando the parser's where clause over the object's values and extra conditions,
	 * when adicionarFiltro is set, and the order by built from the shared column order, when
	 * adicionarOrdenamento is set, then passes the result through the parser's parse. The where
	 * values are left in currentStatement for the next getParametrosSQL. The parser must extend
	 * AbstractSQLParser.
	 */
	public String getSQL(String comando, boolean adicionarFiltro, boolean adicionarOrdenamento) {
		ParsedPreparedStatement retorno;
		
		currentStatement =  new ParsedPreparedStatement();
		comCondicoesExtras = adicionarFiltro;
		
		retorno = currentStatement;
		if (adicionarFiltro) {
			ParsedPreparedStatement where = ((AbstractSQLParser) getSqlParser()).getWhere(getAsMap(), allColumns.get(getClass().getName()), " and ",
					this.condicoesExtras);
			retorno.sql = comando + " " + where.sql
					+ (adicionarOrdenamento ? ((AbstractSQLParser) getSqlParser()).getOrderBy(this.getOrderBy(), this.crescente) : "");
			retorno.params = where.params;
		} else {
			retorno.sql = comando + " " + (adicionarOrdenamento ? ((AbstractSQLParser) getSqlParser()).getOrderBy(this.getOrderBy(), this.crescente) : "");
		}

		retorno = getSqlParser().parse(retorno);
		return retorno.sql;
	}

	/**
	 * Sets every non-final field declared in the subclasses to null, stopping before
	 * AbstractPersistentObject, so this class's own state, such as conditions, directions and
	 * autoPk, is kept. Setting a primitive field to null throws IllegalArgumentException, which is
	 * only printed, so such fields keep their values.
	 */
	public void clearAllFields() {
		currentStatement = new ParsedPreparedStatement();
		ArrayList<Field> buffer = new ArrayList<Field>();
		Class<?> atual = this.getClass();
		while (atual != AbstractPersistentObject.class) {
			Field[] temp = atual.getDeclaredFields();
			for (int i = 0; i < temp.length; i++) {
				buffer.add(temp[i]);
			}
			if ((atual = atual.getSuperclass()) == null)
				throw new InvalidSubClassException("Your class must define a @Tabela anotation");
		}

		for (int i = 0; i < buffer.size(); i++) {
			if (!Modifier.isFinal(buffer.get(i).getModifiers())) {
				buffer.get(i).setAccessible(true);
				try {
					buffer.get(i).set(this, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
