/*
 * Shows the visitant edit layout and holds a Visitant in a static field that onCreate does not
 * read.
 */
package com.alvora.expomro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Visitant;

public class VisitantEditActivity extends AppCompatActivity {
	public static Visitant visitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitant_edit);
	}
}
