package br.com.privaria.db;

/**
 * Carries the persistent object a Controller operation acted on, for ControllerListener callbacks.
 */
public class ControllerEvent<E extends PersistentObject> 
{
	private E po = null;
	
	public ControllerEvent(E persistentObject) 
	{
		setPo(persistentObject);
	}

	/**
	 * @return the po - PersistentObject - Objeto da tabela, ref a propriedade adicionado, atualizado, ou deletado
	 */
	public E getPersistentObject() 
	{
		return po;
	}

	/**
	 * @param po the po to set
	 */
	private void setPo(E po) 
	{
		this.po = po;
	}
}
