/*
 * Runtime-retained field annotation giving a mapped column name, the names of its read and write
 * methods, and whether it belongs to the primary key.
 */
package br.com.privaria.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Coluna
{
	String nome();
	String readMethodName();
	String writeMethodName();
	boolean isPk();
}
