/*
 * Opens a book written by AvaTestBook straight from disk with LocalFileSource. It checks the
 * title, the default view type, the page count, and the page's text with its chunk text. It also
 * checks that a key one bit off is rejected in the constructor.
 */
package app.book.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File book() throws Exception {
        // With no view type and no content, the book has no attribute section, and the test
        // expects AvaText.
        return AvaTestBook.write(folder.newFile("book.ava"), "کتاب آزمایشی", "سلام دنیا", "متن دیگر", null, null);
    }

    @Test
    public void opensBookAndReadsPageText() throws Exception {
        BookContent book = new LocalFileSource(book().getPath(), null, AvaTestBook.KEY);

        assertEquals("کتاب آزمایشی", book.getTitle2());
        assertEquals(BookContent.ViewType.AvaText, book.getViewType());
        assertEquals(1, book.getPageCount());
        PageSegments page = book.buildTrackInfo(0);
        TextSegment segment = (TextSegment) page.getSegments().get(0);
        assertEquals("سلام دنیا", segment.text.text);
        assertEquals("متن دیگر", segment.text.getEntries().get(0).text);
    }

    @Test
    public void refusesWrongKey() throws Exception {
        byte[] key = AvaTestBook.KEY.clone();
        key[0] ^= 1;
        try {
            new LocalFileSource(book().getPath(), null, key);
            // fail throws an AssertionError, which is not a RuntimeException, so it passes through
            // the catch and fails the test.
            fail("a wrong key opened the book");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("activation code is not valid"));
        }
    }
}
