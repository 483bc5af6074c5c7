package app.data;

import auth.jose.JoseUtils;

import java.util.Date;

public final class SessionRecord {

	public String key;
	public String label;
	public String url;
	public String path;
	public String value;
	public Date createdAt;
	public boolean active;
	public String note;
	public Date updatedAt;
	
	public SessionRecord() {
		
	}
	
	/**
	 * Copies every field from other, which must be non-null. The two dates are passed through
	 * JoseUtils.cloneDateIfNotNull.
	 */
	public SessionRecord(SessionRecord other) {
		this.key = other.key;
		this.label = other.label;
		this.url = other.url;
		this.path = other.path;
		this.value = other.value;
		this.createdAt = JoseUtils.cloneDateIfNotNull(other.createdAt);
		this.active = other.active;
		this.note = other.note;
		this.updatedAt = JoseUtils.cloneDateIfNotNull(other.updatedAt);
	}
}
