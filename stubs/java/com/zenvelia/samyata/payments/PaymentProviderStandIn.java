/*
 * Stand-in for the payment provider's card form and bank-link SDK (none is named in the app's code).
 * A real provider turns card or bank details into a one-time token on the device, and only the token
 * goes to the app's server. Here the details are checked the way such a form checks them (card number
 * by the Luhn sum, expiry not past, 3-4 digit CVC; 9-digit routing number by its check digit, 4-17
 * digit account) and a fresh token is handed out: "tok_..." for a card, "btok_..." for a bank account.
 * Invalid input gets null, no token.
 */
package com.zenvelia.samyata.payments;

import java.util.Calendar;
import java.util.UUID;

public final class PaymentProviderStandIn {
    private PaymentProviderStandIn() {
    }

    /** Card number (spaces allowed), expiry "MM/YY" or "MM/YYYY", CVC; returns "tok_..." or null. */
    public static String cardToken(String number, String expiry, String cvc) {
        String digits = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{13,19}") || !luhn(digits) || cvc == null || !cvc.trim().matches("\\d{3,4}")
                || expiry == null || !expiry.trim().matches("\\d{1,2}/(\\d{2}|\\d{4})")) {
            return null;
        }
        String[] mmyy = expiry.trim().split("/");
        int month = Integer.parseInt(mmyy[0]);
        int year = Integer.parseInt(mmyy[1]);
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year * 12 + month < thisMonth) {
            return null;
        }
        return "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Routing number (9 digits) and account number; returns "btok_..." or null. */
    public static String bankToken(String routing, String account) {
        String r = routing == null ? "" : routing.trim();
        String a = account == null ? "" : account.trim();
        if (!r.matches("\\d{9}") || !a.matches("\\d{4,17}")) {
            return null;
        }
        int[] d = new int[9];
        for (int i = 0; i < 9; i++) {
            d[i] = r.charAt(i) - '0';
        }
        int sum = 3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + d[2] + d[5] + d[8];
        if (sum % 10 != 0) {
            return null;
        }
        return "btok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int n = digits.charAt(i) - '0';
            if (twice) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
