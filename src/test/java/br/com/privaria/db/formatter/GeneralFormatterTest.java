/*
 * Checks GeneralFormatter on a persistent Usuario by flag and on id strings, and checks that it
 * hands data class Moeda over to MoedaFormatter for both format and parse.
 */
package br.com.privaria.db.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.privaria.security.Usuario;

import org.junit.Test;

public class GeneralFormatterTest {

	private final GeneralFormatter formatter = new GeneralFormatter();

	@Test
	public void formataObjetoPersistentePelaFlag() {
		Usuario u = new Usuario("ana");
		// Flag 1 gives the name passed to the constructor, 2 gives the object's toString and 3
		// gives an empty string.
		assertEquals("ana", formatter.format(u, 1, "Usuario"));
		assertEquals(u.toString(), formatter.format(u, 2, "Usuario"));
		assertEquals("", formatter.format(u, 3, "Usuario"));
	}

	@Test
	public void idNegativoOuTextoSemNumero() {
		assertEquals("", formatter.format("-4", 1, "Usuario"));
		// Text with no number formats as null, and parse for Usuario returns null.
		assertNull(formatter.format("abc", 1, "Usuario"));
		assertNull(formatter.parse("12", "Usuario"));
	}

	@Test
	public void formatadorDaClasseAssumeFormatarELer() {
		assertEquals("moeda:7", formatter.format(7, 1, "Moeda"));
		// The Integer comes from MoedaFormatter.parse, which shows the class-specific formatter is
		// used for reading as well.
		assertEquals(12, formatter.parse("12", "Moeda"));
	}
}
