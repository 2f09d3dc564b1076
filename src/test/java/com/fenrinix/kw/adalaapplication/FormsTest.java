/*
 * Tests of the search forms reached from the programs list. openForm clicks a program row, builds
 * the form activity from the launched intent and waits until the form's loading dialog closes.
 * select sets a spinner and idles the main looper so its listener runs, and search taps the search
 * button and returns the ResultsActivity intent. Tests then check that each form value reaches
 * that intent as an extra: keyword, number, word choice, search type, topics picked in a
 * multi-select, a topic tree or two chained spinners, and year. A new subscribed user is logged in
 * before each test.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.fenrinix.kw.adalaapplication.MultiSpinnerSearch.MultiSpinnerSearch;
import com.fenrinix.kw.adalaapplication.treeview.TreeNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The programs list opens each form; a form's values reach the search; topics. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Before
    public void logIn() throws Exception {
        newUser(true);
    }

    /** Opens the form of the program at this row of the programs list, with its answers loaded. */
    static Activity openForm(int row) {
        ProgramsActivity programs = start(ProgramsActivity.class, intent(ProgramsActivity.class));
        ListView list = programs.findViewById(R.id.programsList);
        waitFor(() -> list.getAdapter() != null);
        // The row view is built from the adapter so the click works without a laid-out list.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The intent is read without a class check because each row opens a different form;
        // classOf then turns it into the class to build.
        Intent form = shadowOf(programs).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) classOf(form), form).setup().get();
        // The form's dialog closes once its options have loaded, so the spinners are filled before
        // the test uses them.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    static Class<?> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails with the cause
            // attached.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a spinner row at once; the spinner tells its listener through the main looper. */
    static void select(Spinner spinner, int row) {
        // No animation, so the selection takes effect at once.
        spinner.setSelection(row, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent search(Activity form) {
        click(form, form.getString(R.string.search));
        return nextStarted(form, ResultsActivity.class);
    }

    @Test
    public void eachProgramOpensItsFormAndTheFormValuesReachTheSearch() {
        List<Class<?>> forms = Arrays.asList(FormOneActivity.class, FormThreeActivity.class, FormFourActivity.class, FormFiveActivity.class,
                FormSixActivity.class, FormSevenActivity.class, FormEightActivity.class);
        // Program ids follow the list rows, not the form numbers: row 2 opens FormFourActivity and
        // sends program 7.
        List<String> ids = Arrays.asList("1", "3", "7", "4", "5", "6", "8");
        for (int row = 0; row < forms.size(); row++) {
            Activity form = openForm(row);
            assertEquals(forms.get(row), form.getClass());
            type(form, R.id.Keyword, "قانون");
            View number = form.findViewById(R.id.Number);
            // Only some forms have a Number field; the others skip that step and its check.
            if (number != null) type(form, R.id.Number, "2");
            // Word choice row 2 must send "any" and search type row 1 must send "title".
            select(form.findViewById(R.id.wordChoice), 2);
            select(form.findViewById(R.id.searchType), 1);
            Intent results = search(form);
            assertEquals(ids.get(row), results.getStringExtra(Config.ProgramId));
            assertEquals("قانون", results.getStringExtra(Config.Keyword));
            assertEquals("any", results.getStringExtra(Config.Wordchoice));
            assertEquals("title", results.getStringExtra(Config.Searchtype));
            if (number != null) assertEquals("2", results.getStringExtra(Config.Number));
        }
    }

    @Test
    public void multiSelectSendsExactlyTheCheckedIdsAndResetClearsThem() {
        FormOneActivity form = (FormOneActivity) openForm(0);
        MultiSpinnerSearch topics = form.findViewById(R.id.Topic);
        topics.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = findList(dialog.getWindow().getDecorView());
        // Rows 0, 1, 0 check row 0, check row 1, then uncheck row 0, so only row 1 stays chosen,
        // and its id is 104.
        for (int row : new int[]{0, 1, 0}) choices.performItemClick(null, row, row);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("104", search(form).getStringExtra(Config.TopicId));
        assertEquals(Arrays.asList(104L), topics.getSelectedIds());

        click(form, form.getString(R.string.reset));
        assertTrue(topics.getSelectedIds().isEmpty());
        // After reset nothing is selected and the spinner shows its label text again, as passed in
        // Config.FormLabelTopicId.
        assertEquals(form.getIntent().getStringExtra(Config.FormLabelTopicId), topics.getSelectedItem());

        topics.performClick();
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A topic checked in one form must not carry over to a newly opened form, which sends no
        // TopicId at all.
        assertNull("a new form starts with no topic", search(openForm(0)).getStringExtra(Config.TopicId));
    }

    static ListView findList(View view) {
        // Depth-first search for the first ListView under the view; returns null if there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void topicTreeReturnsTheCheckedTopicsToFormThreeAndTheSearch() {
        FormThreeActivity form = (FormThreeActivity) openForm(1);
        // The topic button shows the label text from the intent, and tapping it opens the topic
        // picker.
        click(form, form.getIntent().getStringExtra(Config.FormLabelTopicId));
        Intent pick = nextStarted(form, TopicsActivity.class);
        TopicsActivity topics = start(TopicsActivity.class, pick);
        // The tree's RecyclerView is the first child of treeContainer.
        RecyclerView tree = (RecyclerView) ((android.view.ViewGroup) topics.findViewById(R.id.treeContainer)).getChildAt(0);
        SupportAndMenuTest.waitForRows(tree, 2);
        waitFor(() -> topics.root.getChildren().stream().allMatch(TreeNode::hasChild));   // both topics' children have come
        tree.getChildAt(0).performClick();          // expand the first topic
        // Expanding the first topic adds its two children, making four rows.
        SupportAndMenuTest.waitForRows(tree, 4);
        assertTrue(screenText(topics).contains("الجنايات"));
        tree.getChildAt(2).findViewById(R.id.checkBox).performClick();   // its second child
        SupportAndMenuTest.waitForRows(tree, 4);
        ((CheckBox) tree.getChildAt(3).findViewById(R.id.checkBox)).performClick();   // the second topic, with its children
        click(topics, topics.getString(R.string.choose));
        Intent result = shadowOf(topics).getResultIntent();
        // The picker returns the comma-joined ids of every checked topic: here 109, 110, 111 and
        // 112.
        assertEquals("109,110,111,112", result.getStringExtra(Config.TopicIDS));

        // The result is delivered with the same intent that started the picker, so the form treats
        // it as that request's reply.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        // The form lists the chosen topic names, joined by "، ".
        assertTrue(screenText(form).contains("الجنح، الدائرة المدنية، الإيجارات، التعويض"));
        assertEquals("109,110,111,112", search(form).getStringExtra(Config.TopicId));
    }

    @Test
    public void formSixSearchesTheChosenFirstLevelTopic() {
        FormSixActivity form = (FormSixActivity) openForm(4);
        Spinner first = form.findViewById(R.id.Topic);
        // The spinner counts as filled once it has more than one row.
        waitFor(() -> first.getCount() > 1);
        select(first, 2);
        Spinner second = form.findViewById(R.id.TopicTowId);
        // The second-level spinner is filled only after a first-level topic has been chosen.
        waitFor(() -> second.getCount() > 1);
        assertEquals(first.getSelectedItem().toString(), "القضاء الدستوري");
        String chosen = "146";
        // With no second-level topic chosen, the search sends the first-level id 146.
        assertEquals(chosen, search(form).getStringExtra(Config.TopicId));
        select(second, 1);
        // Choosing row 1 of the second spinner sends its id 147 instead.
        assertEquals("147", search(form).getStringExtra(Config.TopicId));
        // Volley starts four NetworkDispatcher threads for each request queue by default, so a
        // count of at most four means no new queue was made for each topic change.
        assertTrue("one request queue for every topic change",
                Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }

    @Test
    public void theYearLabelRowMeansAllYearsAgain() {
        // Rows 0 and 2 are forms one and four.
        for (int row : new int[]{0, 2}) {   // forms one and four
            Activity form = openForm(row);
            Spinner year = form.findViewById(R.id.Year);
            // After choosing year row 1 and then the label row 0, the search must send an empty
            // year, meaning all years.
            select(year, 1);
            select(year, 0);
            assertEquals("", search(form).getStringExtra(Config.Year));
        }
    }
}
