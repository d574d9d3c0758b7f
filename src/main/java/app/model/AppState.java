package app.model;

/**
 * The app's session values, one instance for the process. The names are the ones the screens call;
 * what each holds is noted beside it.
 */
public class AppState {
	private static AppState instance;

	private String userName = "";    // server base URL
	private String sessionId = "";   // environment: D, S or other
	private String cookie = "";      // app versionName
	private String reservedTwo = ""; // parkin_card_use
	private String reservedThree = ""; // driver register_status
	private String lastSync = "";    // UI language: en or ms
	private String avatar = "";      // find-parking flag: YES, NO or MAINTAIN
	private String token = "";       // driver phone number
	private String region = "";      // driver IC number
	private String email = "";       // driver birth date
	private String deviceId = "";    // driver e-mail
	private String locale = "";      // driver name
	private String language = "";    // council detected by location
	private String appVersion = "";  // zone id detected by location
	private String theme = "";       // zone name detected by location
	private int retryCount;          // maximum parking hours a day

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	/** The base URL, set with setUserName. */
	public String getServerUrl() { return userName; }

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }

	public String getCookie() { return cookie; }
	public void setCookie(String cookie) { this.cookie = cookie; }

	public void setReservedTwo(String reservedTwo) { this.reservedTwo = reservedTwo; }
	public void reservedThree(String reservedThree) { this.reservedThree = reservedThree; }

	public String getLastSync() { return lastSync; }
	public void setLastSync(String lastSync) { this.lastSync = lastSync; }

	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	/** The driver's phone, set with setToken. */
	public String getPhoneNo() { return token; }

	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

	public String getLocale() { return locale; }
	public void setLocale(String locale) { this.locale = locale; }

	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }

	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public void setTheme(String theme) { this.theme = theme; }
	/** The detected zone's name, set with setTheme. */
	public String getZoneName() { return theme; }

	public int getRetryCount() { return retryCount; }
	public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
}
