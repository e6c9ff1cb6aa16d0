/*
 * Wraps a minimal two-page PDF as the content of a book with view type application/pdf, then
 * checks the Pdf view type, the page count and the page size.
 */
package app.book.format;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A PDF inside a book, opened through the MuPDF stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PdfBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensPdfPages() throws Exception {
        // Both pages inherit the 300 by 400 MediaBox from their Pages node, and the size
        // assertions rely on it.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 300 400] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type/Page /Parent 2 0 R >> endobj\n%%EOF\n";
        File file = AvaTestBook.write(folder.newFile("doc.ava"), "سند", "-", "-", "application/pdf",
                pdf.getBytes(StandardCharsets.ISO_8859_1));
        BookContent book = new LocalFileSource(file.getPath(), null, AvaTestBook.KEY);

        assertEquals(BookContent.ViewType.Pdf, book.getViewType());
        assertEquals(2, book.getPageCount());
        // Index 5 is past the last of the two pages, yet the test expects page number 1.
        PageText2 page = book.getPage(5);
        assertEquals(1, page.pageNumber);
        assertEquals(300f, page.getPageWidth(), 0f);
        assertEquals(400f, page.getPageHeight(), 0f);
    }
}
