// Stand-in for me.abhinay.input.CurrencyEditText (the currency-edittext library; no registry serves it): an EditText that shows the typed
// amount as "<currency>[ ]<amount>", the amount's thousands grouped when the delimiter is on, with up to two decimals after the
// separator when decimals are on; getCleanDoubleValue gives the amount as a number.
package me.abhinay.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CurrencyEditText extends AppCompatEditText {
    private String currency = "";
    private boolean spacing;
    private boolean delimiter;
    private boolean decimals = true;
    private String separator = ".";
    private boolean formatting;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reformat();
            }
        });
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
        reformat();
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
        reformat();
    }

    public void setDelimiter(boolean delimiter) {
        this.delimiter = delimiter;
        reformat();
    }

    public void setDecimals(boolean decimals) {
        this.decimals = decimals;
        reformat();
    }

    public void setSeparator(String separator) {
        this.separator = separator == null || separator.isEmpty() ? "." : separator;
        reformat();
    }

    public double getCleanDoubleValue() {
        String amount = cleanAmount();
        return amount.isEmpty() || amount.equals(".") ? 0 : Double.parseDouble(amount);
    }

    /** The amount typed, as digits with at most one '.', read back from the shown text. */
    private String cleanAmount() {
        String text = getText() == null ? "" : getText().toString();
        if (!currency.isEmpty() && text.startsWith(currency)) {
            text = text.substring(currency.length());
        }
        StringBuilder amount = new StringBuilder();
        boolean point = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                amount.append(c);
            } else if (decimals && !point && text.startsWith(separator, i)) {
                amount.append('.');
                point = true;
            }
        }
        return amount.toString();
    }

    private void reformat() {
        if (formatting) {
            return;
        }
        String amount = cleanAmount();
        String shown = "";
        if (!amount.isEmpty()) {
            int point = amount.indexOf('.');
            String whole = point < 0 ? amount : amount.substring(0, point);
            whole = whole.replaceFirst("^0+(?=\\d)", "");
            if (whole.isEmpty()) {
                whole = "0";
            }
            if (delimiter) {
                String group = separator.equals(",") ? "." : ",";
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < whole.length(); i++) {
                    if (i > 0 && (whole.length() - i) % 3 == 0) {
                        grouped.append(group);
                    }
                    grouped.append(whole.charAt(i));
                }
                whole = grouped.toString();
            }
            String fraction = point < 0 ? "" : separator + amount.substring(point + 1, Math.min(amount.length(), point + 3));
            shown = currency + (spacing && !currency.isEmpty() ? " " : "") + whole + fraction;
        }
        if (!shown.equals(String.valueOf(getText()))) {
            formatting = true;
            setText(shown);
            setSelection(shown.length());
            formatting = false;
        }
    }
}
