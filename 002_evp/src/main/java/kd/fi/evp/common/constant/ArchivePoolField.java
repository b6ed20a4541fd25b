package kd.fi.evp.common.constant;

/**
 * 电子会计档案单据字段池配置
 */
public class ArchivePoolField {

    /** 单据类型 */
    public static final String TYPE = "type";
    /** 往来类票据单据编号 */
    public static final String NUMBER = "number";
    /** 关联单据号 */
    public static final String SOURCEBILLNO = "sourcebillno";
    /** 往来类票据所有者 或 增值税票据接收企业名称 */
    public static final String ORG = "org";
    /** 票据归档日期 */
    public static final String ARCHIVEDATE = "archivedate";
    /** XBRL文件地址 */
    public static final String XBRLURL = "xbrlurl";
    /** 电子客票号码 （机打电子发票）*/
    public static final String TRAVELNUMBER = "travelnumber";
    /** 不含税金额 */
    public static final String TOTALAMOUNTEXCLUDINGTAX = "totalamountexcludingtax";
    /** 税率 */
    public static final String TAXRATE = "taxrate";
    /** 税额 */
    public static final String TAXAMOUNT = "taxamount";
    /** 票价 */
    public static final String FARE = "fare";
    /** 开票单位 */
    public static final String ISSUEPARTY = "issueparty";
    /** 填开日期 */
    public static final String ISSUEDATE = "issuedate";
    /** 业务已核对 */
    public static final String HASBEENCHECKED = "hasbeenchecked";
    /** 业务已入账 */
    public static final String HASBEENBOOKED = "hasbeenbooked";
    /** 是否已抵扣 */
    public static final String HASBEENDEDUCTED = "hasbeendeducted";
    /** 抵扣所属期 */
    public static final String DEDUCTIONTAXPERIOD = "deductiontaxperiod";
    /** 会计主体名称 */
    public static final String ACCOUNTINGENTITYNAME = "accountingentityname";
    /** 会计主体统一社会信用代码 */
    public static final String SOCIALCREDITCODE = "socialcreditcode";
    /** 单据类型 */
    public static final String BILLTYPE = "billtype";
    /** 单据标识: 单据内码 */
    public static final String BILLID = "billid";
    /** 直接凭证标识: 凭证内码 */
    public static final String DIRECTVOUCHERID = "directvoucherid";
    /** 电子票据识别码 */
    public static final String IDENTIFYINGCODE = "identifyingcode";
    /** 交易金额（小写）*/
    public static final String TRANSACTIONAMOUNTINFIGURE = "transactionamountinfigure";
    /** 合同号码 */
    public static final String CONTRACTNUMBER = "contractnumber";
    /** 发票类型 */
    public static final String TYPEOFINVOICE = "typeofinvoice";
    /** 开票日期 */
    public static final String DATEOFISSUE = "dateofissue";
    /** 发票唯一码（20位数的发票号码）*/
    public static final String UNIQUECODE = "uniquecode";
    /** 收款人名称（销售方名称） */
    public static final String NAMEOFSELLER = "nameofseller";
    /** 销售方统一社会信用代码 */
    public static final String TAXSOCIALCREDITCODE = "taxsocialcreditcode";
    /** 税额 */
    public static final String TOTALTAXAMOUNT = "totaltaxamount";
    /** 含税金额（小写）*/
    public static final String TAXINCLUDEDAMOUNTINFIGURE = "taxincludedamountinfigure";
    /** 应付及实付金额 */
    public static final String PAYANDREVAMOUNT = "payandrevamount";
    /** 是否已认证 */
    public static final String HASBEENCLAIMED = "hasbeenclaimed";
    /** 电子回单已核对 */
    public static final String HASBEENRECONCILED = "hasbeenreconciled";
    /** 电子回单是否转账 */
    public static final String HASBEENTRANSFER = "hasbeentransfer";
    /** 对方内码 */
    public static final String IDENTIFICATIONORG = "identificationorg";
    /** 银行分行号 */
    public static final String BANKBRANCHNUMBER = "bankbranchnumber";
    /** 币种 */
    public static final String CURRENCY = "currency";
    /** 账户帐号 */
    public static final String SETTLEMENTACCOUNT = "settlementaccount";
    /** 账户名称 */
    public static final String ACCOUNTNAME = "accountname";
    /** 客户码 */
    public static final String BANKCUSTOMERNUMBER = "bankcustomernumber";
    /** 银行对账单年份 */
    public static final String RECONYEAR = "reconyear";
    /** 银行对账单月份 */
    public static final String RECONMONTH = "reconmonth";
    /** 打印份数 */
    public static final String PRINTTIMES = "printtimes";
    /** 打印日期 */
    public static final String PRINTDATE = "printdate";
    /** 日终余额 */
    public static final String ACCOUNTBAL = "accountbal";
    /** 预留金额 */
    public static final String RESERVEBAL = "reservebal";
    /** 冻结金额 */
    public static final String FROZENBAL = "frozenbal";
    /** 透支余额 */
    public static final String OVERDRAFTBAL = "overdraftbal";
    /** 可用金额 */
    public static final String AVAILABLEBAL = "availablebal";
    /** 匹配状态 */
    public static final String MATCHINGSTATE = "matchingstate";
    /** 摊销方法 */
    public static final String AMORTIZATIONMETHOD = "amortizationmethod";
    /** 是否为红字发票 */
    public static final String ISREDINVOICE = "isredinvoice";
    /** 是否已保理、出售、证券化 */
    public static final String HASBEENFSOS = "hasbeenfsos";
    /** 电子发票是否已支付 */
    public static final String HASBEENPAID = "hasbeenpaid";
    /** 电子发票号码 */
    public static final String ELECTRONICNUMBER = "electronicnumber";
    /** 权责发生制费用周期始 */
    public static final String BEGINPERIOD = "beginperiod";
    /** 权责发生制费用终止期 */
    public static final String ENDPERIOD = "endperiod";
    /** 所得税前扣除年度已完成 */
    public static final String HASBEENCOMPLETED = "hasbeencompleted";
    /** 所得税前扣除年度开始 */
    public static final String BEGINYEAR = "beginyear";
    /** 所得税前扣除年度结束 */
    public static final String ENDYEAR = "endyear";
    /** 电子发票是否已确认 */
    public static final String HASBEENCONFIRMED = "hasbeenconfirmed";
    /** 电子发票使用已确认 */
    public static final String USAGECONFIRMATION = "usageconfirmation";
    /** 电子发票使用确认所属期 */
    public static final String USAGECONFIRMATIONPERIOD = "usageconfirmationperiod";
    /** 是否已转出 */
    public static final String ISTRANSFERREDOUT = "istransferredout";
    /** 已转出进项税额 */
    public static final String TRANSFERREDOUTAMOUNT = "transferredoutamount";
    /** 表关联电子发票EINVOICE_ID和BILL_DATE */
    public static final String EINVOICEID = "einvoiceid";
    /** 表关联电子发票EINVOICE_ID和BILL_DATE */
    public static final String BILLDATE = "billdate";
    /** 应付金额 */
    public static final String PAIDAMT = "paidamt";
    /** 加签数据 */
    public static final String LARGEJSON = "largejson_tag";

    //以下字段是存放凭证的字段名，用来匹配对应的凭证的字段值
    /** 凭证号 */
    public static final String VOUCHERNUMBER = "vouchernumber";
    /** 业务日期 */
    public static final String BOOKDATE = "bookdate";
    /** 会计期间 */
    public static final String PERIOD = "period";
    /** 凭证摘要 */
    public static final String VDESCRIPTION = "vdescription";
    /** 凭证标识 */
    public static final String VOUCHERID = "voucherid";

    //以下字段是存放其他的字段名，用来匹配对应的其他的字段值
    /** 业务产品类型 */
    public static final String BUSINESSPRODUCTSTYPE = "businessproductstype";
    /** 业务流水号 */
    public static final String BUSINESSSERIALNUMBER = "businessserialnumber";
    /** 原始凭证类型 */
    public static final String SOURCEVOUCHERTYPE = "sourcevouchertype";
    /** 原始凭证号码 */
    public static final String SOURCEVOUCHERNUMBER = "sourcevouchernumber";
    /** 电子回单信息 */
    public static final String ELECTRONICRECEIPTINFO = "electronicreceiptinfo";
    /** 借贷标志 */
    public static final String CREDITORDEBIT = "creditordebit";
    /** 交易金额（元）*/
    public static final String TRANSACTIONAMOUNT = "transactionamount";
    /** 余额方向 */
    public static final String BALANCEDIRECT = "balancedirect";
    /** 账户余额（元）*/
    public static final String ACCOUNTBALANCE = "accountbalance";
    /** 交易代码 */
    public static final String TRANSACTIONCODE = "transactioncode";
    /** 对方账号 */
    public static final String COUNTERPARTYACCOUNT = "counterpartyaccount";
    /** 对方单位名称 */
    public static final String COUNTERPARTYNAME = "counterpartyname";
    /** 对方开户银行 */
    public static final String DEPOSITORYBANK = "depositorybank";
    /** 记账人 */
    public static final String BOOKKEEPER = "bookkeeper";
    /** 记账时间 */
    public static final String BOOKTIME = "booktime";
    /** 记账科目 */
    public static final String ACCOUNTJOURNAL = "accountjournal";
    /** 其他会计信息 */
    public static final String OTHERINFO = "otherinfo";
    /** 银行电子回单号码 */
    public static final String ELECTRONICRECEIPTNUMBER = "electronicreceiptnumber";

    //以下是xbrl配置字段
    /** 会计实体统一社会信用代码 */
    public static final String UNIFIEDSOCIALCREDITCODEOFACCOUNTINGENTITY = "UnifiedSocialCreditCodeOfAccountingEntity";
    /** 会计主体名称 */
    public static final String NAMEOFACCOUNTINGENTITY = "NameOfAccountingEntity";
    /** 会计凭证信息元组 */
    public static final String INFORMATIONOFACCOUNTINGDOCUMENTSTUPLE = "InformationOfAccountingDocumentsTuple";
    /** 会计凭证编号 */
    public static final String NUMBEROFACCOUNTINGDOCUMENTS = "NumberOfAccountingDocuments";
    /** 过账日期 */
    public static final String POSTINGDATE = "PostingDate";
    /** 会计期间 */
    public static final String ACCOUNTINGPERIOD = "AccountingPeriod";
    /** 会计凭证摘要 */
    public static final String SUMMARYOFACCOUNTINGDOCUMENTS = "SummaryOfAccountingDocuments";
    /** 借贷分录信息元组 */
    public static final String INFORMATIONOFDEBITANDCREDITENTRYTUPLE = "InformationOfDebitAndCreditEntryTuple";
    /** 借方或贷方 */
    public static final String DEBITORCREDIT = "DebitOrCredit";
    /** 总账科目名称 */
    public static final String NAMEOFGENERALLEDGERSUBJECT = "NameOfGeneralLedgerSubject";
    /** 明细科目名称 */
    public static final String NAMEOFSUBSIDIARYLEDGERSUBJECT = "NameOfSubsidiaryLedgerSubject";
    /** 入账金额 */
    public static final String RECORDEDAMOUNT = "RecordedAmount";
    /** 发票唯一码 */
    public static final String UNIQUECODEOFINVOICE = "UniqueCodeOfInvoice";
    /** 销售方名称 */
    public static final String NAMEOFSELLER_ = "NameOfSeller";
    /** 销售方纳税人识别号(统一社会信用代码) */
    public static final String TAXPAYERIDENTIFICATIONNUMBERUNIFIEDSOCIALCREDITCODEOFSELLER_ = "TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller";
    /** 应缴税费合计 */
    public static final String TOTALTAXAMOUNT_ = "TotalTaxAmount";
    /** 含税金额（小写） */
    public static final String TAXINCLUDEDAMOUNTINFIGURES_ = "TaxIncludedAmountInFigures";
    /** 业票规一匹配状态 */
    public static final String MATCHINGSTATEBETWEENBUSINESSDOCUMENTSANDVATEINVOICE = "MatchingStateBetweenBusinessDocumentsAndVatEInvoice";
    /** 固定资产折旧方法/无形资产摊销方法 */
    public static final String DEPRECIATIONMETHODSOFFIXEDASSETSANDAMORTIZATIONMETHODSOFINTANGIBLEASSETS = "DepreciationMethodsOfFixedAssetsAndAmortizationMethodsOfIntangibleAssets";
    /** 是否为红字发票 */
    public static final String WHETHERINVOICEISREDINVOICE = "WhetherInvoiceIsRedInvoice";
    /** 已核对 */
    public static final String WHETHERINVOICEHASBEENCHECKED = "WhetherInvoiceHasBeenChecked";
    /** 已入账 */
    public static final String WHETHERINVOICEHASBEENBOOKED = "WhetherInvoiceHasBeenBooked";
    /** 已支付 */
    public static final String WHETHERINVOICEHASBEENPAID = "WhetherInvoiceHasBeenPaid";
    /** 银行电子回单号码 */
    public static final String NUMBEROFBANKELECTRONICRECEIPT = "NumberOfBankElectronicReceipt";
    /** 权责发生制费用周期始 */
    public static final String BEGINNINGOFEXPENDITUREPERIODUNDERACCRUALBASIS = "BeginningOfExpenditurePeriodUnderAccrualBasis";
    /** 权责发生制费用周期终 */
    public static final String ENDOFEXPENDITUREPERIODUNDERACCRUALBASIS = "EndOfExpenditurePeriodUnderAccrualBasis";
    /** 所得税前扣除年度已完成 */
    public static final String WHETHERPRETAXDEDUCTIONOFINCOMETAXHASBEENCOMPLETED = "WhetherPreTaxDeductionOfIncomeTaxHasBeenCompleted";
    /** 所得税前扣除年度开始 */
    public static final String BEGINNINGOFPRETAXDEDUCTIONYEAROFINCOMETAX = "BeginningOfPreTaxDeductionYearOfIncomeTax";
    /** 所得税前扣除年度结束 */
    public static final String ENDOFPRETAXDEDUCTIONYEAROFINCOMETAX = "EndOfPreTaxDeductionYearOfIncomeTax";
    /** 是否已经保理、出售、证券化 */
    public static final String WHETHERINVOICEHASBEENFACTOREDSOLDORSECURITIZED = "WhetherInvoiceHasBeenFactoredSoldOrSecuritized";
    /** 发票使用是否确认 */
    public static final String WHETHERINVOICEUSAGEHASBEENCONFIRMED = "WhetherInvoiceUsageHasBeenConfirmed";
    /** 电子发票使用是否确认 */
    public static final String WHETHEREINVOICEUSAGEHASBEENCONFIRMED = "WhetherEinvoiceUsageHasBeenConfirmed";
    /** 使用确认 */
    public static final String USAGECONFIRMATION_ = "UsageConfirmation";
    /** 使用确认所属期 */
    public static final String PERIODOFUSAGECONFIRMATION = "PeriodOfUsageConfirmation";
    /** 进项税额是否已转出 */
    public static final String WHETHERINPUTVATHASBEENTRANSFERREDOUT = "WhetherInputVatHasBeenTransferredOut";
    /** 转出的进项税额 */
    public static final String AMOUNTOFTRANSFERREDOUTINPUTVAT = "AmountOfTransferredOutInputVat";
    /** 电子票据识别码 */
    public static final String ELECIDENTIFYINGCODE = "IdentifyingCode";
    /** 交易金额（小写） */
    public static final String TRANSACTIONAMOUNTINFIGURES = "TransactionAmountInFigures";
    /** 合同号码 */
    public static final String ELECCONTRACTNUMBER = "ContractNumber";
    /** 发票类型 */
    public static final String ELECTYPEOFINVOICE = "TypeOfInvoice";
    /** 开票日期 */
    public static final String ELECDATEOFISSUE = "DateOfIssue";
    /** 发票唯一码（20位发票代码） */
    public static final String ELECUNIQUECODEOFINVOICE = "UniqueCodeOfInvoice";
    /** 应付及实付金额 */
    public static final String AMOUNTPAYABLEANDRECEIVABLE = "AmountPayableAndReceivable";
    /** 是否已经认证 */
    public static final String WHETHERINVOICEHASBEENCLAIMED = "WhetherInvoiceHasBeenClaimed";
    /** 电子回单信息已入账 */
    public static final String WHETHERRECEIPTHASBEENBOOKED = "WhetherReceiptHasBeenBooked";
    /** 电子回单信息已核对 */
    public static final String WHETHERRECEIPTHASBEENRECONCILED = "WhetherReceiptHasBeenReconciled";
    /** 电子回单是否已转账 */
    public static final String WHETHERRECEIPTHASBEENTRANSFERREDTOBANK = "WhetherReceiptHasBeenTransferredToBank";
    /** 银行开户行号 */
    public static final String IDENTIFICATIONCODEOFISSUER = "IdentificationCodeOfIssuer";
    /** 银行分行号 */
    public static final String NUMBEROFBANKBRANCH = "NumberOfBankBranch";
    /** 币种 */
    public static final String CURRENCY_ = "Currency";
    /** 账户帐号 */
    public static final String CUSTOMERSETTLEMENTBANKACCOUNT = "CustomerSettlementBankAccount";
    /** 账户名称 */
    public static final String NAMEOFCUSTOMERACCOUNT = "NameOfCustomerAccount";
    /** 客户码 */
    public static final String CODEOFBANKCUSTOMER = "CodeOfBankCustomer";
    /** 银行对账单年份 */
    public static final String YEAROFBANKRECONCILIATIONSTATEMENT = "YearOfBankReconciliationStatement";
    /** 银行对账单月份 */
    public static final String MONTHOFBANKRECONCILIATIONSTATEMENT = "MonthOfBankReconciliationStatement";
    /** 打印份数 */
    public static final String PRINT_TIMES = "PrintTimes";
    /** 打印日期 */
    public static final String PRINT_DATE = "PrintDate";
    /** 银行对账单对账明细信息元组 */
    public static final String INFORMATIONOFRECONCILEDETAILSTUPLE = "InformationOfReconcileDetailsTuple";
    /** 记账日期 */
    public static final String DATEOFBOOKKEEPING = "DateOfBookkeeping";
    /** 业务产品类型 */
    public static final String TYPESOFBUSINESSPRODUCTS = "TypesOfBusinessProducts";
    /** 业务流水号 */
    public static final String BUSINESSSERIALNUMBER_ = "BusinessSerialNumber";
    /** 原始凭证类型 */
    public static final String TYPEOFSOURCEDOCUMENT = "TypeOfSourceDocument";
    /** 原始凭证号码 */
    public static final String NUMBEROFSOURCEDOCUMENT = "NumberOfSourceDocument";
    /** 电子回单信息 */
    public static final String NOTESOFBANKELECTRONICRECEIPT = "NotesOfBankElectronicReceipt";
    /** 借贷标志 */
    public static final String IDENTIFICATIONOFCREDITORDEBIT = "IdentificationOfCreditOrDebit";
    /** 交易金额 */
    public static final String TRANSACTION_AMOUNT = "TransactionAmount";
    /** 账户余额借贷方向 */
    public static final String DEBIT_ORCREDITOFBALANCE = "DebitOrCreditOfBalance";
    /** 账户余额 */
    public static final String ACCOUNT_BALANCE = "AccountBalance";
    /** 交易代码 */
    public static final String TRANSACTION_CODE = "TransactionCode";
    /** 对方账号 */
    public static final String ACCOUNTOFCOUNTERPARTY = "AccountOfCounterparty";
    /** 对方户名 */
    public static final String NAMEOFCOUNTERPARTY = "NameOfCounterparty";
    /** 对方银行行名 */
    public static final String DEPOSITORYBANKOFCOUNTERPARTY = "DepositoryBankOfCounterparty";
    /** 记账人 */
    public static final String BOOK_KEEPER = "Bookkeeper";
    /** 记账时间 */
    public static final String TIMEOFBOOKKEEPING = "TimeOfBookkeeping";
    /** 记账科目 */
    public static final String JOURNALACCOUNTOFBOOKKEEPING = "JournalAccountOfBookkeeping";
    /** 其他会计信息 */
    public static final String OTHERACCOUNTINGINFORMATION = "OtherAccountingInformation";
    /** 账户余额 */
    public static final String ACCOUNTBALANCEATTHEENDOFRECONCILIATIONCYCLEAMOUNT = "AccountBalanceAtTheEndOfReconciliationCycleAmount";
    /** 预留余额 */
    public static final String RESERVEBALANCEATTHEENDOFRECONCILIATIONCYCLE = "ReserveBalanceAtTheEndOfReconciliationCycle";
    /** 冻结余额 */
    public static final String FROZENBALANCEATTHEENDOFRECONCILIATIONCYCLE = "FrozenBalanceAtTheEndOfReconciliationCycle";
    /** 透支余额 */
    public static final String OVERDRAFTBALANCEATENDOFRECONCILIATIONCYCLE = "OverdraftBalanceAtEndOfReconciliationCycle";
    /** 可用余额 */
    public static final String AVAILABLEBALANCEATTHEENDOFRECONCILIATIONCYCLEAMOUNT = "AvailableBalanceAtTheEndOfReconciliationCycleAmount";
    /** 电子发票id */
    public static final String EINVOICE_ID = "EINVOICE_ID";
    /** 开票日期 */
    public static final String BILL_DATE = "BILL_DATE";
    /** 税价合计（小写） */
    public static final String PAID_AMT = "PAID_AMT";
    /** 电子客票号码（机打电子发票） */
    public static final String ELECTRONICINVOICERAILWAYETICKETNUMBER = "ElectronicInvoiceRailwayETicketNumber";
    /** 填开日期（机打电子发票） */
    public static final String DATEOFISSUE_ = "DateOfIssue";
    /** 不含税金额（机打电子发票） */
    public static final String TOTALAMOUNTEXCLUDINGTAX_ = "TotalAmountExcludingTax";
    /** 税率（机打电子发票） */
    public static final String TAXRATE_ = "TaxRate";
    /** 税额（机打电子发票） */
    public static final String TAXAMOUNT_ = "TaxAmount";
    /** 是否已抵扣（增值税专用发票） */
    public static final String WHETHERINVOICEHASBEENDEDUCTED = "WhetherInvoiceHasBeenDeducted";
    /** 抵扣所属期（增值税发票） */
    public static final String TAXPERIODOFINVOICEDEDUCTION = "TaxPeriodOfInvoiceDeduction";
    /** 电子发票（航空运输电子客票行程单）号码（航空运输电子客票行程单） */
    public static final String ELECTRONICINVOICEAIRTRANSPORTRECEIPTNUMBER = "ElectronicInvoiceAirTransportReceiptNumber";
    /** 票价（航空运输电子客票行程单） */
    public static final String FARE_ = "Fare";
    /** 开票单位（航空运输电子客票行程单） */
    public static final String ISSUEPARTY_ = "IssueParty";
    /** 填开日期（航空运输电子客票行程单） */
    public static final String ISSUEDATE_ = "IssueDate";
    /** 电子发票id */
    public static final String EINVOICEID_ = "EInvoiceID";
    /** 电子发票CRS_TOTALAMOUNT */
    public static final String TOTALAMOUNT = "totalamount";
    /** 电子发票CRS_TOTALAMOUNT */
    public static final String TOTALAMOUNT_ = "TotalAmount";
    /** 电子发票CRS_INVOICENUMBER */
    public static final String INVOICENUMBER = "invoicenumber";
    /** 电子发票CRS_INVOICENUMBER */
    public static final String INVOICENUMBER_ = "InvoiceNumber";
    /** 销售方名称 */
    public static final String SELLERNAME = "SellerName";
    /** 销售方纳税人号 */
    public static final String SELLERIDNUM = "SellerIdNum";
    /** 不含税金额 */
    public static final String TOTALAMWITHOUTTAX = "TotalAmWithoutTax";
    /** 总税额 */
    public static final String TOTALTAXAM = "TotalTaxAmount";
    /** 含税金额 */
    public static final String TOTALTAX_INCLUDEDAMOUNT = "TotalTax-includedAmount";
    /** 请求时间 */
    public static final String REQUESTTIME = "RequestTime";

    /** 是否由保理、销售、证券化 */
    public static final String WHETHEREINVOICEHASBEENFACTOREDSOLDORSECURITIZED = "WhetherEinvoiceHasBeenFactoredSoldOrSecuritized";
    /** 是否为红字发票 */
    public static final String WHETHEREINVOICEISREDEINVOICE = "WhetherEinvoiceIsRedEinvoice";
    /** 已核对 */
    public static final String WHETHEREINVOICEHASBEENCHECKED = "WhetherEinvoiceHasBeenChecked";
    /** 已入账 */
    public static final String WHETHEREINVOICEHASBEENBOOKED = "WhetherEinvoiceHasBeenBooked";
    /** 是否已支付 */
    public static final String WHETHEREINVOICEHASBEENPAID = "WhetherEinvoiceHasBeenPaid";

}
