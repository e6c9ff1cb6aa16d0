/*
 * Deletes one annotation when the delete button is clicked: it sets the annotation's action to
 * DELETE, saves it through the repository, reloads the book's annotations and redraws the reader
 * view.
 */
package app.reader;

import android.view.View;

import app.player.control.BookManager;

import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;

import ir.mehr.app.R;

class DeleteClickListener implements View.OnClickListener {
    final Annotate annotate;
    final AnnotateView reader;

    DeleteClickListener(AnnotateView reader, Annotate annotate) {
        this.reader = reader;
        this.annotate = annotate;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id do nothing.
        if (v.getId() == R.id.btnDelete) {
            this.annotate.action = "DELETE";
            new AnnotateRepository().updateAnnotation(this.annotate);
            BookManager.getInstance().reloadAnnotations();
            this.reader.invalidate();
        }
    }
}
