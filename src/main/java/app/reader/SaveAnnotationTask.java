/*
 * Runnable that writes one annotation through the repository only when it is flagged dirty, then
 * reloads the book's annotations and redraws the reader view in either case.
 */
package app.reader;

import app.player.control.BookManager;

import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;

class SaveAnnotationTask implements Runnable {
    final Annotate annotate;
    final AnnotateView reader;

    SaveAnnotationTask(AnnotateView reader, Annotate annotate) {
        this.reader = reader;
        this.annotate = annotate;
    }

    @Override
    public void run() {
        AnnotateRepository annotateRepository = new AnnotateRepository();
        // A clean annotation skips the write but still gets the reload and redraw.
        if (this.annotate.isDirty) {
            annotateRepository.updateAnnotation(this.annotate);
        }
        BookManager.getInstance().reloadAnnotations();
        this.reader.invalidate();
    }
}
