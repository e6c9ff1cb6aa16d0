package app.reader;

import com.taldedor.player.data_access.structure.Annotate;

class UpdateTextTask implements Runnable {
    final Annotate annotate;
    final AnnotateView reader;

    UpdateTextTask(AnnotateView reader, Annotate annotate) {
        this.reader = reader;
        this.annotate = annotate;
    }

    @Override
    public void run() {
        // addNote runs only for a dirty annotation and while the selection is still set.
        if (this.annotate.isDirty) {
            this.reader.addNote(this.annotate.text);
        }
        // The selection is cleared even when nothing was saved.
        this.reader.resetSelection();
    }
}
