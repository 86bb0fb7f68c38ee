/*
 * Describes one alarm to be pushed out over the tactical channel, or the dismissal of that alarm
 * when dismiss is true. The constructor fixes server, key, contact, date, subject, severity and
 * location. Descriptive text, the source device, references and an optional picture are filled in
 * afterwards through setters, so a sender builds the message, sets what it has, and then sends it.
 */
package com.ellator.shadowbox.messages.internal.tactical;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AlarmKey;
import com.ellator.tactical.TacticalMessageSettings;

import java.util.Collection;
import java.util.Date;

public class PushOutAlarmMessage extends Message {

	private static final long serialVersionUID = 1288301313L;

	private final boolean dismiss;

	private final AlarmKey key;

	/**
	 * Null means no picture is attached. The setter keeps the caller's array reference, so later
	 * writes to that array show through here.
	 */
	private byte[] pictureData = null;

	/**
	 * Name given to the attached picture. It stays "image.jpg" unless setPictureFileName is
	 * called.
	 */
	private String pictureFileName = "image.jpg";

	private final ServerIdentity server;

	private final String contact;

	private final Date date;

	private String sourceDevice = "";

	/**
	 * Null until setReferences is called, unlike the string fields, which default to empty, so
	 * readers must handle a missing collection.
	 */
	private Collection<String> references = null;

	private final String eventSubject;

	private final TacticalMessageSettings.Severity severity;

	private String sourceDescription = "";

	private String headline = "";

	private String description = "";

	private final LatLon location;

	private final String locationDescription;

	/**
	 * Only the constructor sets the final fields. The optional fields keep their defaults (empty
	 * strings, null picture and references) until their setters run.
	 */
	public PushOutAlarmMessage(ServerIdentity server, AlarmKey key,
			boolean dismiss, String contact, Date date, String eventSubject,
			TacticalMessageSettings.Severity severity, LatLon location, String locationDescription) {
		this.dismiss = dismiss;
		this.location = location;
		this.key = key;
		this.date = date;
		this.severity = severity;
		this.locationDescription = locationDescription;
		this.contact = contact;
		this.eventSubject = eventSubject;
		this.server = server;
	}

	public AlarmKey getKey() {
		return this.key;
	}

	public boolean isDismiss() {
		return this.dismiss;
	}

	public String getContact() {
		return this.contact;
	}

	public Date getDate() {
		return this.date;
	}

	public String getSourceDevice() {
		return sourceDevice;
	}

	public void setSourceDevice(String sourceDevice) {
		this.sourceDevice = sourceDevice;
	}

	public Collection<String> getReferences() {
		return references;
	}

	public void setReferences(Collection<String> references) {
		this.references = references;
	}

	public String getEventSubject() {
		return eventSubject;
	}

	public TacticalMessageSettings.Severity getSeverity() {
		return severity;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LatLon getLocation() {
		return location;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public String getSourceDescription() {
		return sourceDescription;
	}

	public void setSourceDescription(String sourceDescription) {
		this.sourceDescription = sourceDescription;
	}

	public ServerIdentity getServer() {
		return server;
	}

	public byte[] getPictureData() {
		return pictureData;
	}

	public void setPictureData(byte[] pictureData) {
		this.pictureData = pictureData;
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	public void setPictureFileName(String pictureFileName) {
		this.pictureFileName = pictureFileName;
	}

}
