package br.com.privaria.security;

import br.com.privaria.db.AbstractPersistentObject;
import br.com.privaria.db.Coluna;
import br.com.privaria.db.Table;

/**
 * Base of the security records: the generated integer key column "Id". The @Table here only lets
 * the column walk reach this class; each subclass names its own table.
 */
@Table(name="BasicAccessDataObject")
public abstract class BasicAccessDataObject extends AbstractPersistentObject {

	@Coluna(isPk = true, nome = "Id", readMethodName = "getId", writeMethodName = "setId")
	private Integer id = null;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
