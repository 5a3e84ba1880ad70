package com.selvoro.colaborativo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.R;

import org.junit.Test;

public class CampaignDetailFragmentTest extends AppTestBase {

    @Test
    public void continueWithAnAuthorizedSessionOpensTheForm() throws Exception {
        AppCompatActivity main = AppTestBase.<AppCompatActivity>launch().visible().get();
        CollaborationFragment form = openForm(main, 2);
        assertEquals("Show de talentos", form.toolbar.getTitle());
        assertTrue(form.getView().findViewById(R.id.title) instanceof EditText);
    }
}
