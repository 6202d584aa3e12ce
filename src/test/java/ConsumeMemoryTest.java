/*
 * Tests the ConsumeMemory JavaFX app by starting the toolkit once, then building a fresh window
 * for each test on the FX application thread. The onFx helper runs each UI action on that thread
 * and waits for it, so checks that follow see the finished state. The tests check the window
 * layout, the 4 MB blocks that each button click keeps, and the single block that a scroll bar
 * change keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConsumeMemoryTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty app.
     */
    ConsumeMemory app = new ConsumeMemory();
    Stage stage;

    @BeforeClass
    public static void startToolkit() {
        // Platform.startup throws IllegalStateException if called again in the same JVM, so it
        // runs once per class.
        Platform.startup(() -> { });
    }

    @Before
    public void startApp() throws Exception {
        onFx(() -> {
            stage = new Stage();
            app.start(stage);
        });
    }

    static void onFx(Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(action, null);
        Platform.runLater(task);
        // Blocks until the action finishes and rethrows any failure wrapped in ExecutionException,
        // so errors on the FX thread fail the test.
        task.get();
    }

    BorderPane root() {
        return (BorderPane) stage.getScene().getRoot();
    }

    @Test
    public void startShowsTheWindow() {
        assertEquals("Consume Memory with intilize value", stage.getTitle());
        assertEquals(300, stage.getScene().getWidth(), 0);
        assertEquals(250, stage.getScene().getHeight(), 0);
        VBox box = (VBox) root().getCenter();
        assertEquals("click button will increase by 4 MB Heap Memory", ((Label) box.getChildren().get(0)).getText());
        assertSame(app.btn, box.getChildren().get(1));
        assertSame(app.text, box.getChildren().get(2));
        ScrollBar sb = (ScrollBar) root().getBottom();
        assertEquals(1, sb.getMin(), 0);
        assertEquals(10, sb.getMax(), 0);
    }

    @Test
    public void buttonKeepsFourMegabytesPerClick() throws Exception {
        onFx(() -> {
            app.btn.fire();
            app.btn.fire();
        });
        // Two clicks of 4 MB each give the 8M total.
        assertEquals("Total size of increased Memory: 8M ", app.text.getText());
        assertEquals(2, app.list.size());
        for (byte[] block : app.list) {
            // 4194304 is 4 × 1024 × 1024 bytes.
            assertEquals(4194304, block.length);
            for (int i = 0; i < block.length; i++) {
                // Each byte holds its index modulo 127, so index 128 holds 1.
                assertEquals(i % 127, block[i]);
            }
        }
    }

    @Test
    public void scrollBarKeepsItsTruncatedValueInMegabytes() throws Exception {
        onFx(() -> ((ScrollBar) root().getBottom()).setValue(3.7));
        // A value of 3.7 is truncated to 3, so one block of 3 × 1048576 = 3145728 bytes is kept
        // and totalSize stays 0.
        assertEquals("the size of memory is 3 M", app.text.getText());
        assertEquals(1, app.list.size());
        assertEquals(3145728, app.list.get(0).length);
        assertEquals(0, app.totalSize);
    }
}
