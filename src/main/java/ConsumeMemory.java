/*
 * A JavaFX window that deliberately grows heap use. A button click allocates 4 MB and shows a
 * running total, and each scrollbar change allocates as many megabytes as the bar's current value.
 * Both paths call increaseMemory, which stores every array in a shared list so none is reclaimed.
 */
import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class ConsumeMemory extends Application {
    final static int _1MB = 1048576;
    /**
     * Every allocated array is kept here so it stays reachable; the list only grows and is never
     * cleared.
     */
    List<byte[]> list = new ArrayList<>();
    String titleString = "Total size of increased Memory: ";
    String valueString = "";
    Text text = new Text(titleString);
    TextField tf = new TextField();
    Button btn = new Button();
    /**
     * Counts megabytes from button clicks only, because scrollbar allocations never pass through
     * displayMemory.
     */
    int totalSize;

    public void start(Stage primaryStage) {
        Label label = new Label("click button will increase by 4 MB Heap Memory");
        ScrollBar sb = new ScrollBar();

        btn.setText("4 MB Memory with initial value");
        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                increaseMemory(4);
                displayMemory(4);
            }
        });

        // Keeps the scrollbar's value between 1 and 10, so each scrollbar allocation is between 1
        // and 10 MB.
        sb.setMin(1);
        sb.setMax(10);
        sb.setUnitIncrement(1);

        VBox box = new VBox();
        box.getChildren().addAll(label, btn, text);

        BorderPane pane = new BorderPane();
        pane.setCenter(box);
        pane.setBottom(sb);

        // Runs on every value change. The double is truncated, so 3.7 allocates 3 MB, and the
        // label then shows this step's size instead of the running total.
        sb.valueProperty().addListener(observable -> {
            System.out.println("getValue=" + sb.getValue());
            int value = (int) sb.getValue();
            System.out.println("value=" + value);
            text.setText("the size of memory is " + value + " M");
            increaseMemory(value);
        });

        Scene scene = new Scene(pane, 300, 250);
        primaryStage.setTitle("Consume Memory with intilize value");
        primaryStage.setScene(scene);
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }

    public void increaseMemory(int size) {
        System.out.println("increase memory size of " + size + "M");
        // Length is size times _1MB bytes, e.g. 4 * 1048576 = 4194304; inputs here stay within
        // 1..10, far below int overflow.
        byte[] allBytes = new byte[size * _1MB];
        // fill the memory with values 0..126 so the pages are actually touched
        for (int i = 0; i < allBytes.length; i++) {
            allBytes[i] = (byte) (i % 127);
        }
        // Without this reference the array could be garbage-collected right after the method
        // returns.
        list.add(allBytes);
    }

    public void displayMemory(int change) {
        // Three clicks give 4 + 4 + 4 = 12, shown as "12M".
        totalSize += change;
        text.setText(titleString + totalSize + "M ");
    }
}
