package app.net;

import org.json.JSONException;

/** What a compound row reports to its screen. */
public interface ResponseListener {
	/** The row's checkbox changed: add or remove the compound from the selection. */
	void onCheckChanged(int position, String refNo) throws JSONException;

	/** The row was long-pressed. */
	void onLongPress(int position);

	/** The row's photo link was tapped. */
	void onDetails(int position, String offDate, String refNo, String category, String lot, String photoTag);
}
