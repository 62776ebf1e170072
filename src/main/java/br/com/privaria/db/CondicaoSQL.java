/*
 * Holds one comparison on a column for a SQL where clause, with up to two values of type E.
 * getParsedString gives the placeholder form that AbstractSQLParser.getWhere joins, with the
 * column in double quotes. toString instead writes the values into the text and leaves the column
 * unquoted.
 */
package br.com.privaria.db;

public class CondicaoSQL<E>
{
	public enum Condicao
	{
		IGUAL,
		MAIOR,
		MENOR,
		BETWEEN,
		MAIOR_IGUAL,
		MENOR_IGUAL,
		IS_NULL
	}

	private String coluna = null;
	private E valor = null;
	private E valor_2 = null;
	private Condicao condicao;

	public CondicaoSQL(String coluna, E valor,Condicao condicao) 
	{
		setColuna(coluna);
		setValor(valor);
		setCondicao(condicao);
	}

	/**
	 * For conditions that compare no value, such as IS_NULL; valor stays null.
	 */
	public CondicaoSQL(String coluna, Condicao condicao) 
	{
		setColuna(coluna);
		setCondicao(condicao);
	}

	public CondicaoSQL(String coluna, E value, E value_2, Condicao condicao) 
	{
		setColuna(coluna);
		setValor(value);
		setValor_2(value_2);
		setCondicao(condicao);
	}

	public String getColuna() 
	{
		return "\"" + coluna + "\"";
	}

	public void setColuna(String coluna) 
	{
		this.coluna = coluna;
	}

	public E getValor() 
	{
		return valor;
	}

	public void setValor(E valor) 
	{
		this.valor = valor;
	}
	
	public E getValor_2() 
	{
		return valor_2;
	}

	public void setValor_2(E value_2) 
	{
		this.valor_2 = value_2;
	}

	public Condicao getCondicao() 
	{
		return condicao;
	}

	public void setCondicao(Condicao condicao) 
	{
		this.condicao = condicao;
	}

	@Override
	public String toString() 
	{
		// A null condicao makes the switch throw NullPointerException before any case is chosen.
		switch(condicao)
		{
			case MAIOR:
				return " " + this.coluna + " > " + this.valor + " ";
			case MAIOR_IGUAL:
				return " " + this.coluna + " >= " + this.valor + " ";
			case MENOR:
				return " " + this.coluna + " < " + this.valor + " ";
			case MENOR_IGUAL:
				return " " + this.coluna + " <= " + this.valor + " ";
			case IGUAL:
				return " "+ this.coluna + " = " + this.valor + " ";
			case IS_NULL:
				return " "+ this.coluna + " IS NULL " ;
			case BETWEEN:
				// BETWEEN needs both bounds; without valor_2 a RuntimeException is thrown instead
				// of returning text.
				if(valor_2 == null)
					throw new RuntimeException("Invalid value for value_2 property");
				return " "+ this.coluna + " between " + this.valor + " and " + valor_2 + " ";
			default:
				return "<empty condition>";
		}
	}

	public String getParsedString() 
	{
		// Each operator has one placeholder per value it compares: none for IS_NULL, one for the
		// single comparisons and two for BETWEEN.
		switch(condicao)
		{
			case MAIOR:
				return " " + getColuna() + " > ? ";
			case MAIOR_IGUAL:
				return " " + getColuna() + " >= ? ";
			case MENOR:
				return " " + getColuna() + " < ? ";
			case MENOR_IGUAL:
				return " " + getColuna() + " <= ? ";
			case IGUAL:
				return " "+ getColuna() + " = ? ";
			case IS_NULL:
				return " "+ getColuna() + " IS NULL " ;
			case BETWEEN:
				if(valor_2 == null)
					throw new RuntimeException("Invalid value for value_2 property");
				return " "+ getColuna() + " between ? and ? ";
			default:
				return "<empty condition>";
		}
	}
}
