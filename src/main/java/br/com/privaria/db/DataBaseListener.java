package br.com.privaria.db;

import java.util.EventListener;

/**
 * Hears what DataBaseManager runs and when it closes the database.
 */
public interface DataBaseListener extends EventListener
{
	void fechandoDB(DataBaseEvent evento);
	void executandoConsulta(DataBaseEvent evento);
	void executadoAtualizacao(DataBaseEvent evento);
}
