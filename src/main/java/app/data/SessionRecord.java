package app.data;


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
	 * Copies every field from other, which must be non-null. The two dates are copied, not shared.
	 */
	public SessionRecord(SessionRecord other) {
		this.key = other.key;
		this.label = other.label;
		this.url = other.url;
		this.path = other.path;
		this.value = other.value;
		this.createdAt = (other.createdAt == null ? null : new Date(other.createdAt.getTime()));
		this.active = other.active;
		this.note = other.note;
		this.updatedAt = (other.updatedAt == null ? null : new Date(other.updatedAt.getTime()));
	}
}
