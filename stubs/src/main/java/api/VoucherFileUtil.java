// Stand-in for the outside library (electronic voucher files): XBRL from JSON, and XBRL attachments out of OFD and PDF files.
package api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

public class VoucherFileUtil {
    private static final String CONTEXT = "ctx";
    private static final String UNIT = "CNY";
    private static final Pattern XBRL_ROOT = Pattern.compile("<([A-Za-z_][\\w.-]*:)?xbrl[\\s>/]");

    /**
     * An XBRL instance document for the JSON object: one fact element per key (in the JSON's
     * order), a tuple element per item of an array, holding the item's keys as facts. configId
     * names the taxonomy (schemaRef and namespace).
     */
    public static String json2Xbrl(String json, String configId) {
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        if (root == null) {
            return null;
        }
        String config = configId == null || configId.isEmpty() ? "evp" : configId;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xbrli:xbrl xmlns:xbrli=\"http://www.xbrl.org/2003/instance\"")
                .append(" xmlns:link=\"http://www.xbrl.org/2003/linkbase\"")
                .append(" xmlns:xlink=\"http://www.w3.org/1999/xlink\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:iso4217=\"http://www.xbrl.org/2003/iso4217\"")
                .append(" xmlns:evp=\"http://xbrl.evp/").append(escape(config)).append("\">\n");
        sb.append("  <link:schemaRef xlink:type=\"simple\" xlink:href=\"").append(escape(config)).append(".xsd\"/>\n");
        sb.append("  <xbrli:context id=\"").append(CONTEXT).append("\"><xbrli:entity><xbrli:identifier scheme=\"http://xbrl.evp/entity\">")
                .append(escape(text(root, "UnifiedSocialCreditCodeOfAccountingEntity", "org")))
                .append("</xbrli:identifier></xbrli:entity><xbrli:period><xbrli:instant>")
                .append(escape(instant(root))).append("</xbrli:instant></xbrli:period></xbrli:context>\n");
        sb.append("  <xbrli:unit id=\"").append(UNIT).append("\"><xbrli:measure>iso4217:CNY</xbrli:measure></xbrli:unit>\n");
        appendFacts(sb, root, "  ");
        sb.append("</xbrli:xbrl>\n");
        return sb.toString();
    }

    private static void appendFacts(StringBuilder sb, Map<String, Object> object, String indent) {
        for (Map.Entry<String, Object> e : object.entrySet()) {
            String name = "evp:" + elementName(e.getKey());
            Object value = e.getValue();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    sb.append(indent).append('<').append(name).append(">\n");
                    if (item instanceof Map) {
                        appendFacts(sb, asMap(item), indent + "  ");
                    } else {
                        appendFact(sb, "evp:Value", item, indent + "  ");
                    }
                    sb.append(indent).append("</").append(name).append(">\n");
                }
            } else if (value instanceof Map) {
                sb.append(indent).append('<').append(name).append(">\n");
                appendFacts(sb, asMap(value), indent + "  ");
                sb.append(indent).append("</").append(name).append(">\n");
            } else {
                appendFact(sb, name, value, indent);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static void appendFact(StringBuilder sb, String name, Object value, String indent) {
        sb.append(indent).append('<').append(name).append(" contextRef=\"").append(CONTEXT).append('"');
        if (value == null) {
            sb.append(" xsi:nil=\"true\"/>\n");
            return;
        }
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            sb.append(" unitRef=\"").append(UNIT).append("\" decimals=\"INF\"");
            value = new BigDecimal(value.toString()).toPlainString();
        }
        sb.append('>').append(escape(value.toString())).append("</").append(name).append(">\n");
    }

    private static String text(JSONObject root, String... keys) {
        for (String key : keys) {
            String v = root.getString(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** The posting or book date of the document (yyyy-MM-dd), else the bare key text. */
    private static String instant(JSONObject root) {
        String d = text(root, "PostingDate", "bookdate");
        if (d.matches("\\d{8}")) {
            return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
        }
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    private static String elementName(String key) {
        StringBuilder n = new StringBuilder();
        for (char ch : String.valueOf(key).toCharArray()) {
            n.append(Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.' ? ch : '_');
        }
        if (n.length() == 0 || !(Character.isLetter(n.charAt(0)) || n.charAt(0) == '_')) {
            n.insert(0, '_');
        }
        return n.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Copies the XBRL attachment out of the OFD package (a zip) to xbrlPath. */
    public static void extractXBRLFromOFD(String ofdPath, String xbrlPath) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(ofdPath)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory() && xmlName(entry.getName())) {
                    byte[] data = readAll(zip);
                    if (isXbrl(data)) {
                        write(data, xbrlPath);
                        return;
                    }
                }
            }
        }
        throw new IOException("no XBRL attachment in " + ofdPath);
    }

    /** Copies the XBRL file embedded in the PDF to xbrlPath. */
    public static void extractXBRLFromPDF(String pdfPath, String xbrlPath) throws IOException {
        try (PDDocument doc = PDDocument.load(new File(pdfPath))) {
            PDEmbeddedFilesNameTreeNode tree = new PDDocumentNameDictionary(doc.getDocumentCatalog()).getEmbeddedFiles();
            byte[] data = tree == null ? null : findXbrl(tree);
            if (data == null) {
                throw new IOException("no XBRL attachment in " + pdfPath);
            }
            write(data, xbrlPath);
        }
    }

    private static byte[] findXbrl(PDNameTreeNode<PDComplexFileSpecification> node) throws IOException {
        Map<String, PDComplexFileSpecification> names = node.getNames();
        if (names != null) {
            for (Map.Entry<String, PDComplexFileSpecification> e : names.entrySet()) {
                PDComplexFileSpecification spec = e.getValue();
                PDEmbeddedFile file = spec.getEmbeddedFileUnicode() != null ? spec.getEmbeddedFileUnicode() : spec.getEmbeddedFile();
                String name = spec.getFileUnicode() != null ? spec.getFileUnicode() : spec.getFilename();
                if (file != null && xmlName(name != null ? name : e.getKey())) {
                    byte[] data = file.toByteArray();
                    if (isXbrl(data)) {
                        return data;
                    }
                }
            }
        }
        if (node.getKids() != null) {
            for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
                byte[] data = findXbrl(kid);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    private static boolean xmlName(String name) {
        String n = name == null ? "" : name.toLowerCase();
        return n.endsWith(".xml") || n.endsWith(".xbrl");
    }

    /** An XML document whose root element is xbrl (with or without a prefix). */
    private static boolean isXbrl(byte[] data) {
        return XBRL_ROOT.matcher(new String(data, StandardCharsets.UTF_8)).find();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void write(byte[] data, String path) throws IOException {
        Path target = Paths.get(path);
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.write(target, data);
    }
}
