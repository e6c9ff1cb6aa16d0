/*
 * Saves an annotation only when its isDirty flag is set. It then asks the BookManager singleton to
 * reload annotations and invalidates the given PageView so it redraws.
 */
package app.reader;

import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;

import app.player.control.BookManager;

class AnnotateSaveTask implements Runnable {
	final Annotate annotate;
	final PageView view;

	AnnotateSaveTask(PageView v, Annotate annotate) {
		view = v;
		this.annotate = annotate;
	}

	public void run() {
		final AnnotateRepository annotateRepository = new AnnotateRepository();
		if( annotate.isDirty ) {
			annotateRepository.updateAnnotation(annotate);
		}
		BookManager.getInstance().reloadAnnotations();
		view.invalidate();
	}
}
