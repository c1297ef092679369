/*
 * Receives a coupon reply parsed by Jackson: top-level string fields plus a nested infoAutoescuela
 * object. Values are bound through the getter and setter pairs, so a JSON key must match the
 * property name those accessors define, such as icon_opcion1 or tipoLicencia. The class only
 * carries the parsed values and does not act on them.
 */
package com.teldanor.orange.autoescuelas.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Clase que será el target de Jackson para las respuestas de cupones
 */
public class ResponseCoupon {

	/**
	 * All strings default to empty, so a reply that omits a key leaves it as "". A key sent with
	 * an explicit JSON null would still store null.
	 */
	private String licencia = "";
	private String userName = "";
	private String logo = "";
	private String header = "";
	private String icon_settings = "";
	private String icon_opcion1 = "";
	private String icon_opcion2 = "";
	private String icon_opcion3 = "";
	private String tipoLicencia = "";
	private String personalizacion = "";
	private String headerColor = "";
	private String headerColorSmall = "";
	/**
	 * error is filled only when the reply carries that key. Nothing in this class reacts to it.
	 */
	private String error = "";
	
	/**
	 * Created up front so that getInfoAutoescuela returns an object, with empty strings, even when
	 * the reply has no such section.
	 */
	private infoAutoescuela infoAutoescuela = new infoAutoescuela();
	
	/**
	 * Clase del JSON
	 */
	public class infoAutoescuela {
		
		/**
		 * Like the outer fields, these start empty and keep that value for any key the nested JSON
		 * omits.
		 */
		private String nombre = "";
		private String telefono = "";

		/**
		 * The JSON key contains a hyphen, which a Java name cannot hold, so this annotation maps
		 * the key "e-mail" onto this field.
		 */
		@JsonProperty("e-mail")
		private String e_mail = "";
		
		private String direccion = "";
		private String web = "";
		
		public void setWeb(String web) {
			this.web = web;
		}
		public String getWeb() {
			return web;
		}
		public void setDireccion(String direccion) {
			this.direccion = direccion;
		}
		public String getDireccion() {
			return direccion;
		}
		public void setE_mail(String e_mail) {
			this.e_mail = e_mail;
		}
		public String getE_mail() {
			return e_mail;
		}
		public void setTelefono(String telefono) {
			this.telefono = telefono;
		}
		public String getTelefono() {
			return telefono;
		}
		public void setNombre(String nombre) {
			this.nombre = nombre;
		}
		public String getNombre() {
			return nombre;
		}
	}
	
	/**
	 * Replaces the default nested object entirely, rather than merging into it.
	 */
	public void setInfoAutoescuela(infoAutoescuela infoAutoescuela) {
		this.infoAutoescuela = infoAutoescuela;
	}
	public infoAutoescuela getInfoAutoescuela() {
		return infoAutoescuela;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getError() {
		return error;
	}
	public void setHeaderColorSmall(String headerColorSmall) {
		this.headerColorSmall = headerColorSmall;
	}
	public String getHeaderColorSmall() {
		return headerColorSmall;
	}
	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	public String getHeaderColor() {
		return headerColor;
	}
	public void setPersonalizacion(String personalizacion) {
		this.personalizacion = personalizacion;
	}
	public String getPersonalizacion() {
		return personalizacion;
	}
	public void setTipoLicencia(String tipoLicencia) {
		this.tipoLicencia = tipoLicencia;
	}
	public String getTipoLicencia() {
		return tipoLicencia;
	}
	public void setIcon_opcion3(String icon_opcion3) {
		this.icon_opcion3 = icon_opcion3;
	}
	public String getIcon_opcion3() {
		return icon_opcion3;
	}
	public void setIcon_opcion2(String icon_opcion2) {
		this.icon_opcion2 = icon_opcion2;
	}
	public String getIcon_opcion2() {
		return icon_opcion2;
	}
	public void setIcon_opcion1(String icon_opcion1) {
		this.icon_opcion1 = icon_opcion1;
	}
	public String getIcon_opcion1() {
		return icon_opcion1;
	}
	public void setIcon_settings(String icon_settings) {
		this.icon_settings = icon_settings;
	}
	public String getIcon_settings() {
		return icon_settings;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getHeader() {
		return header;
	}
	public void setLicencia(String licencia) {
		this.licencia = licencia;
	}
	public String getLicencia() {
		return licencia;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo() {
		return logo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
