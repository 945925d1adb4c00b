// A one-page PDF of plain text, for the stand-in portal's notices and receipts (see PortalServer) and the tests'
// print stand-in: PDF is the file format these answers need.
package portal;

import java.nio.charset.StandardCharsets;

public class Pdf {

    /** A one-page PDF showing the text in lines of 90 characters (other than ASCII as '?'). */
    public static byte[] onePage(String text) {
        StringBuilder content = new StringBuilder("BT /F1 9 Tf 30 810 Td 11 TL");
        String ascii = text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        for (int i = 0; i < ascii.length() && i < 90 * 70; i += 90) {
            content.append(" (").append(ascii, i, Math.min(i + 90, ascii.length())).append(") '");
        }
        content.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
