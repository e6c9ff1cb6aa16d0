package app.reader;

import com.taldedor.player.data_access.structure.Annotate;

class AnnotateSaveTask2 implements Runnable {
    final PageView view;
    final Annotate annotate;
    AnnotateSaveTask2(PageView pageView, Annotate annotate) {
        this.view = pageView;
        this.annotate = annotate;
    }

    @Override
    public void run() {
        // A note is added only when the annotation changed; the selection is cleared either
        // way.
        if (annotate.isDirty) {
            view.addNote(annotate.text);
        }
        view.resetSelection();
    }
}
