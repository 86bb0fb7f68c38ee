/*
 * Identifies one alarm by server, XML path, timestamp and numeric id, and all four fields take
 * part in equality and hashing. The ordering puts missing timestamps first, then the newest
 * timestamps, and breaks ties by path, then server name, then id.
 */
package com.ellator.state;

import com.ellator.actorframework.ServerIdentity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class AlarmKey implements Serializable, Comparable<AlarmKey> {

	private static final long serialVersionUID = 1545883189L;
	private final ServerIdentity server;
	private final String xmlPath;
	private final Date timestamp;
	private final long alarmId;

	public AlarmKey(ServerIdentity server, String xmlPath, Date timestamp, long alarmId) {
		super();
		this.server = server;
		this.xmlPath = xmlPath;
		this.timestamp = timestamp;
		this.alarmId = alarmId;
	}

	@Override
	public String toString() {
		// Joins server, id, timestamp and path with semicolons; String.valueOf writes a null field
		// as "null" rather than failing.
		return String.valueOf(server) + ';' + String.valueOf(alarmId) + ';' + String.valueOf(timestamp) + ';' + String.valueOf(xmlPath);
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public long getAlarmId() {
		return alarmId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AlarmKey other = (AlarmKey) obj;
		if (!Objects.equals(this.server, other.server)) {
			return false;
		}
		if (!Objects.equals(this.xmlPath, other.xmlPath)) {
			return false;
		}
		if (!Objects.equals(this.timestamp, other.timestamp)) {
			return false;
		}
		if (!Objects.equals(this.alarmId, other.alarmId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 31 * hash + Objects.hashCode(this.server);
		hash = 31 * hash + Objects.hashCode(this.xmlPath);
		hash = 31 * hash + Objects.hashCode(this.timestamp);
		hash = 31 * hash + (int) (this.alarmId ^ (this.alarmId >>> 32));
		return hash;
	}

	@Override
	public int compareTo(AlarmKey o) {
		int cto;
		// Keys with no timestamp sort ahead of every timestamped key, the reverse of AlarmInfo,
		// which puts null dates last.
		if (timestamp == null && o.getTimestamp() == null) {
			return 0;
		}
		if (timestamp == null) {
			return -1;
		}
		if (o.getTimestamp() == null) {
			return 1;
		}
		// Negated so that later timestamps come first: 11:00 against 10:00 gives -1, which places
		// the 11:00 key earlier.
		cto = -1 * timestamp.compareTo(o.getTimestamp());
		if (cto != 0) {
			return cto;
		}
		cto = xmlPath.compareTo(o.getXmlPath());
		if (cto != 0) {
			return cto;
		}
		// Server names are compared only when both keys have a server; otherwise the ordering
		// falls straight through to the alarm id.
		if( server != null && o.getServer() != null) {
			cto = server.getName().compareTo(o.getServer().getName());
			if( cto != 0 )
				return cto;
		}
		return Long.compare(alarmId, o.getAlarmId());
	}

	public ServerIdentity getServer() {
		return server;
	}

}
