package bar.stundenplan;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jeder Test beginnt mit einem neuen Fenster und einer leeren Schule.
 */
abstract class GuiFall {
	/** Die Tabellen eines Kurses, wie Gui.kurs_tabellen sie ordnet */
	static final int LEHRKRAEFTE = 0, KLASSEN = 1, FACH = 2, RAEUME = 3, KOPPLUNG = 4, KURSE = 5, HOSPITATION = 6;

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
