/*
 * Parses the raw result once in the constructor and keeps only resultStatus; all other fields are
 * dropped.
 */
package payment;

/**
 * Reads the result string of the Alipay client: fields as key={value}, separated by ';'.
 */
public class PayResultParser {

    /**
     * Stays empty when the input is null or has no resultStatus field.
     */
    private String resultStatus = "";

    public PayResultParser(String raw) {
        if (raw == null) {
            return;
        }
        for (String field : raw.split(";")) {
            int eq = field.indexOf('=');
            // eq > 0 skips fields with no key; the key is trimmed before it is compared.
            if (eq > 0 && "resultStatus".equals(field.substring(0, eq).trim())) {
                // Strips one leading { and one trailing }, so resultStatus={9000} gives 9000; a
                // later resultStatus field overwrites an earlier one.
                resultStatus = field.substring(eq + 1).trim().replaceAll("^\\{|\\}$", "");
            }
        }
    }

    /**
     * "9000" paid, "8000" being confirmed, anything else failed.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
