/*
 * Holds one occupation's code, name, paraphrase, medical and life ratings, and remark. It has no
 * setters or constructor, so the fields stay null unless something such as a JSON deserializer
 * sets them by reflection.
 */
package com.minofen.appbasemodule.datadictionary.datamodel;

import java.io.Serializable;

/** One occupation of the occupation dictionary, as the server sends it. */
public class OccupationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String paraphrase;
	private String medicalRating;
	private String lifeRating;
	private String remark;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getParaphrase() {
		return paraphrase;
	}

	public String getMedicalRating() {
		return medicalRating;
	}

	public String getLifeRating() {
		return lifeRating;
	}

	public String getRemark() {
		return remark;
	}
}
