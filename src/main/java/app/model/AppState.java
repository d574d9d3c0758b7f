package app.model;

/**
 * The app's session values, one instance for the process.
 */
public class AppState {
	private static AppState instance;

	private String serverUrl = "";
	private String operMode = "";    // D, S or other: which host column serverUrl comes from
	private String versionName = "";
	private String cardUse = "";     // parkin_card_use
	private String registerStatus = "";
	private String language = "";    // UI language: en or ms
	private String findParkingStatus = ""; // YES, NO or MAINTAIN
	private String phoneNo = "";
	private String icNo = "";
	private String birthDate = "";
	private String email = "";
	private String driverName = "";
	private String detectedMajlis = ""; // council detected by location
	private String zoneId = "";      // zone detected by location
	private String zoneName = "";
	private int maxParkHours;        // a day

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public String getServerUrl() { return serverUrl; }
	public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

	public String getOperMode() { return operMode; }
	public void setOperMode(String operMode) { this.operMode = operMode; }

	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }

	public void setCardUse(String cardUse) { this.cardUse = cardUse; }
	public void setRegisterStatus(String registerStatus) { this.registerStatus = registerStatus; }

	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }

	public String getFindParkingStatus() { return findParkingStatus; }
	public void setFindParkingStatus(String findParkingStatus) { this.findParkingStatus = findParkingStatus; }

	public String getPhoneNo() { return phoneNo; }
	public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }

	public String getIcNo() { return icNo; }
	public void setIcNo(String icNo) { this.icNo = icNo; }

	public String getBirthDate() { return birthDate; }
	public void setBirthDate(String birthDate) { this.birthDate = birthDate; }

	public void setEmail(String email) { this.email = email; }

	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }

	public String getDetectedMajlis() { return detectedMajlis; }
	public void setDetectedMajlis(String detectedMajlis) { this.detectedMajlis = detectedMajlis; }

	public void setZoneId(String zoneId) { this.zoneId = zoneId; }
	public void setZoneName(String zoneName) { this.zoneName = zoneName; }
	public String getZoneName() { return zoneName; }

	public int getMaxParkHours() { return maxParkHours; }
	public void setMaxParkHours(int maxParkHours) { this.maxParkHours = maxParkHours; }
}
