package app.model;

/** A saved vehicle row: host = row id, path = plate, query = name. */
public class UrlParts {
	private String host = "";
	private String path = "";
	private String query = "";

	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
}
