/*
 * Lists the keys of a bank statement record in two groups: account-level data (identifying
 * organization, branch, account, customer number, reconciliation month, print details and
 * balances) and per-transaction data (dates, product type, serial number, source voucher,
 * direction, amount, counterparty, booking and receipt links). Inherited base keys such as ORG and
 * PERIOD sit alongside these.
 */
package kd.fi.evp.common.constant.oridatafield;

public class BkrsField extends BaseOridataField {

    public static final String IDENTIFICATIONORG = "identificationorg";
    public static final String BANKBRANCHNUMBER = "bankbranchnumber";
    public static final String SETTLEMENTACCOUNT = "settlementaccount";
    public static final String ACCOUNTNAME = "accountname";
    public static final String BANKCUSTOMERNUMBER = "bankcustomernumber";
    /**
     * Year and month are kept as two separate keys rather than as one period value.
     */
    public static final String RECONYEAR = "reconyear";
    public static final String RECONMONTH = "reconmonth";
    public static final String PRINTTIMES = "printtimes";
    public static final String PRINTDATE = "printdate";
    /**
     * Five balance kinds follow: account, reserve, frozen, overdraft and available balance.
     */
    public static final String ACCOUNTBAL = "accountbal";
    public static final String RESERVEBAL = "reservebal";
    public static final String FROZENBAL = "frozenbal";
    public static final String OVERDRAFTBAL = "overdraftbal";
    public static final String AVAILABLEBAL = "availablebal";
    /**
     * From here the keys describe a single transaction; "bookdate" is the same key that
     * VoucherField and ReportColunmField use.
     */
    public static final String BOOKDATE = "bookdate";
    public static final String BUSINESSPRODUCTSTYPE = "businessproductstype";
    public static final String BUSINESSSERIALNUMBER = "businessserialnumber";
    public static final String SOURCEVOUCHERTYPE = "sourcevouchertype";
    public static final String SOURCEVOUCHERNUMBER = "sourcevouchernumber";
    public static final String ELECTRONICRECEIPTINFO = "electronicreceiptinfo";
    /**
     * Direction and amount are separate keys, just as BALANCEDIRECT pairs with ACCOUNTBALANCE
     * below.
     */
    public static final String CREDITORDEBIT = "creditordebit";
    public static final String TRANSACTIONAMOUNT = "transactionamount";
    public static final String BALANCEDIRECT = "balancedirect";
    public static final String ACCOUNTBALANCE = "accountbalance";
    public static final String TRANSACTIONCODE = "transactioncode";
    public static final String COUNTERPARTYACCOUNT = "counterpartyaccount";
    public static final String COUNTERPARTYNAME = "counterpartyname";
    public static final String DEPOSITORYBANK = "depositorybank";
    public static final String BOOKKEEPER = "bookkeeper";
    public static final String BOOKTIME = "booktime";
    public static final String ACCOUNTJOURNAL = "accountjournal";
    public static final String OTHERINFO = "otherinfo";
    /**
     * Receipt number key, kept apart from ELECTRONICRECEIPTINFO above.
     */
    public static final String ELECTRONICRECEIPTNUMBER = "electronicreceiptnumber";

}
