package bar.stundenplan;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jeder Test beginnt mit einem neuen Fenster und einer leeren Schule.
 */
abstract class GuiFall {
	Hilfe h;

	@TempDir
	Path ordner;

	@BeforeEach
	void start() throws Exception {
		h = new Hilfe();
	}

	@AfterEach
	void ende() throws Exception {
		h.schliessen();
	}
}
