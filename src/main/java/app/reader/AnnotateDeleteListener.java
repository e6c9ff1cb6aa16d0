/*
 * Handles a tap on an annotation's delete button: it marks the annotation for deletion, writes it
 * through the repository, reloads the book's annotations and redraws the page. Writing before
 * reloading lets the reload see the change.
 */
package app.reader;

import android.view.View;

import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;

import app.player.control.BookManager;

import ir.mehr.app.R;

class AnnotateDeleteListener implements View.OnClickListener {
    final PageView view;
    final Annotate annotate;
    AnnotateDeleteListener(PageView pageView, Annotate annotate) {
        this.view = pageView;
        this.annotate = annotate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {
            annotate.action = "DELETE";
            (new AnnotateRepository()).updateAnnotation(annotate);
            BookManager o=BookManager.getInstance();
            o.reloadAnnotations();
            view.invalidate();
        }
    }
}
