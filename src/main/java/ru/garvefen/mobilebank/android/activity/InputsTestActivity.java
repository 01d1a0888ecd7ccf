/*
 * Renders a fixed set of sample input definitions so each field kind can be checked on screen.
 * buildTestInputs returns title and JSON pairs; populateInputs wraps each pair in an InputTestView
 * together with a shared factory and adds it to the container with card-padding margins. onCreate
 * binds the container and fills it once, and start opens the screen from any Context.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.android.views.InputTestView;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.ui.views.field.InputFieldFactory;
import ru.garvefen.mobilebanksdk.ui.views.field.InputFactorySettings;

public class InputsTestActivity extends AppCompatActivity {
    /**
     * Parent of all test views; bound in onCreate before populateInputs runs.
     */
    private LinearLayout container;

    /**
     * Immutable pair of a display title and the JSON definition of one input.
     */
    private static class TestInput {
        private final String title;
        private final String json;

        private TestInput(String title, String json) {
            this.title = title;
            this.json = json;
        }
    }

    /**
     * Returns a new list on each call, in display order. It covers a plain string, string
     * stereotypes such as phone and cardNumber, masked strings, datetime inputs with a pattern,
     * booleans and selects; every definition uses the same label, description and id.
     */
    private static List<TestInput> buildTestInputs() {
        List<TestInput> inputs = new ArrayList<>();

        inputs.add(new TestInput("String default", "{ \"type\": \"string\", \"value\": \"123\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String phone", "{ \"stereotype\": \"phone\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String cardNumber", "{ \"stereotype\": \"cardNumber\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String newPassword", "{ \"stereotype\": \"newPassword\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String secode", "{ \"stereotype\": \"secode\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String contractNumber", "{ \"stereotype\": \"contractNumber\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String deviceName", "{ \"stereotype\": \"deviceName\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));

        // Masks are passed to the factory exactly as written.
        inputs.add(new TestInput("String with Mask", "{ \"mask\": \"+7 (999) 999-99-99\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("String with Mask multi", "{ \"mask\": \"999 aaa ***? 999 aaa ***\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));

        // Datetime inputs carry a date pattern string; the second also sets the cardExpiryDate
        // stereotype.
        inputs.add(new TestInput("Date default", "{ \"pattern\": \"dd-MM-yyyy'T'HH:mm:ss.SSSZZZZZ\", \"type\": \"datetime\", \"value\": \"\", \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("Date cardExpiryDate", "{ \"stereotype\": \"cardExpiryDate\", \"pattern\": \"dd-MM-yyyy'T'HH:mm:ss.SSSZZZZZ\", \"type\": \"datetime\", \"value\": \"\", \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));

        // The boolean pair differs in required and in defaultValue, false for the optional one and
        // true for the required one.
        inputs.add(new TestInput("Boolean default", "{ \"type\": \"boolean\", \"defaultValue\": \"false\", \"required\": false, \"errorMessage\": \"Error text\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" } "));
        inputs.add(new TestInput("Boolean default required", "{ \"type\": \"boolean\", \"defaultValue\": \"true\", \"required\": true, \"errorMessage\": \"Error text\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" } "));

        // The first select preselects through defaultValue "2", which is the value of its second
        // option; the required variant omits defaultValue.
        inputs.add(new TestInput("Select default", "{ \"type\": \"select\", \"defaultValue\": \"2\", \"selectionList\": [{ \"value\": \"1\", \"label\": \"Value 1\" }, { \"value\": \"2\", \"label\": \"Value 2\" }, { \"value\": \"3\", \"label\": \"Value 3\" } ], \"required\": false, \"errorMessage\": \"Текст ошибкий\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
        inputs.add(new TestInput("Select default required", "{ \"type\": \"select\", \"selectionList\": [{ \"value\": \"1\", \"label\": \"Value 1\" }, { \"value\": \"2\", \"label\": \"Value 2\" }, { \"value\": \"3\", \"label\": \"Value 3\" } ], \"required\": true, \"errorMessage\": \"Текст ошибкий\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));

        return inputs;
    }

    /**
     * A new params object is made for each child. Width matches the container, height wraps the
     * content, and every side gets the padding_card_view margin, converted to whole pixels by
     * getDimensionPixelOffset.
     */
    private LinearLayout.LayoutParams createItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.padding_card_view);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void populateInputs() {
        // Clearing first means a repeat call replaces the views instead of appending duplicates.
        container.removeAllViews();

        List<TestInput> testInputs = buildTestInputs();
        // One factory is shared by all views. It uses the login inputs factory type and
        // date-expire flag from ModuleProperties.
        InputFieldFactory factory = InputFieldFactory.createFactory(ModuleProperties.getLoginInputsFactory(), new InputFactorySettings(ModuleProperties.isDateExpireEnabled()));
        // Views are added in list order, so the screen shows the samples in the order
        // buildTestInputs creates them.
        for (TestInput ti: testInputs) {
            InputTestView view = new InputTestView(this, ti.title, ti.json, factory);
            container.addView(view, createItemParams());
        }
    }

    /**
     * AppSettingsActivity calls this from its input test button.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, InputsTestActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inputs_test);

        container = findViewById(R.id.container);

        // Runs after container is bound, since populateInputs uses it immediately.
        populateInputs();
    }
}
