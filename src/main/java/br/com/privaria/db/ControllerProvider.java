/*
 * Lazily created single instance that builds Controller objects by name through
 * DynamicClassLoader, appending "Controller" to the given name.
 */
package br.com.privaria.db;

import br.com.privaria.plugin.core.DynamicClassLoader;

public class ControllerProvider
{
	private static ControllerProvider controllerProvider = null;
	
	private ControllerProvider() 
	{
		
	}
	
	public static ControllerProvider getControllerProvider()
	{
		if(controllerProvider == null)
		{
			controllerProvider = new ControllerProvider();
		}
		return controllerProvider;
	}

	/**
	 * Busca o Controller na classloader
	 * O Controller e procurado no pacote br.com.gfp.controllers e depois em br.com.privaria.controllers
	 * @param name name of the controller
	 * @return controller
	 */
	public Controller getController(String name) throws ControllerCreationException
	{
		Controller varReturn = null;
		try 
		{
			// For name "Conta" the class br.com.gfp.controllers.ContaController is loaded and
			// created with its no-argument constructor. Access and instantiation errors here are
			// wrapped in ControllerCreationException at once.
			varReturn = (Controller) DynamicClassLoader.getClassLoader().loadClass("br.com.gfp.controllers." + name + "Controller").newInstance();
		} 
		catch (IllegalAccessException e)
		{
			throw new ControllerCreationException(e);
		}
		catch (InstantiationException e)
		{
			throw new ControllerCreationException(e);
		}
		catch (ClassNotFoundException e) 
		{
			// Only a missing class leads to further lookups, the last in
			// br.com.privaria.controllers; if that one also fails, its exception is wrapped.
			try 
			{
				varReturn = (Controller) DynamicClassLoader.getClassLoader().loadClass("br.com.gfp.controllers." + name + "Controller").newInstance();
			} 
			catch (Exception ex1)
			{
				try 
				{
					varReturn = (Controller) DynamicClassLoader.getClassLoader().loadClass("br.com.privaria.controllers." + name + "Controller").newInstance();
				} 
				catch (Exception ex2)
				{
					throw new ControllerCreationException(ex2);
				}
			}
		}
		return varReturn;
	}
}
