/*
 * Shows one invoice's details, all passed in as string extras on the launching intent under key
 * names held in Config. onCreate copies the extras into fields, inzInput writes some of them into
 * the layout's labels and colours the status, and SetTitle shows the invoice number as the toolbar
 * title.
 */
package com.fenrinix.kw.adalaapplication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Objects;

public class InvoiceDetailsActivity extends AppCompatActivity {


    DrawerLayout mDrawerLayout ;

    TextView labelNumber ;
    TextView  labelStatus ;
    TextView  labelEnddate ;
    TextView  labelpaymentType ;
    TextView  labelpaymentId ;
    TextView  labelTotal ;



    String invoiceNumber ;
    String invoiceAmmount ;
    String invoiceTotal ;
    String invoiceStatus ;
    String invoicepaymentType ;
    String invoicePlanTitle ;
    String invoiceDevicesNum ;
    String invoicePaymentid ;
    String invoiceDiscount ;
    String invoiceEnddate ;



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Config.setRtlDreiction(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // getStringExtra returns null for any extra the sender did not set.
        Intent intent =getIntent();

        invoiceNumber =intent.getStringExtra(Config.invoiceNumber);
        invoiceAmmount =intent.getStringExtra(Config.invoiceAmmount);
        invoiceDevicesNum =intent.getStringExtra(Config.invoiceDevicesNum);
        invoiceDiscount =intent.getStringExtra(Config.invoiceDiscount);
        invoiceEnddate=intent.getStringExtra(Config.invoiceEnddate);
        invoicePaymentid=intent.getStringExtra(Config.invoicePaymentid);
        invoicePlanTitle=intent.getStringExtra(Config.invoicePlanTitle);

        invoiceTotal=intent.getStringExtra(Config.invoiceTotal);
        invoiceStatus=intent.getStringExtra(Config.invoiceStatus);
        invoicepaymentType=intent.getStringExtra(Config.invoicePaymentType);


        // Must run after the extras are read, since both calls use the fields filled above.
        inzInput();
        SetTitle(invoiceNumber);

    }

    private void inzInput() {
        labelNumber =findViewById(R.id.labelNumber);
        labelNumber.setText(invoiceNumber);


        // The total label is filled from the amount extra.
        labelTotal =findViewById(R.id.labelTotal);
        labelTotal.setText(invoiceAmmount);

        labelStatus =findViewById(R.id.labelStatus);
        labelStatus.setText(invoiceStatus);

        // The status extra must be present, because equals is called on it; only the exact,
        // case-sensitive "CAPTURED" gets the green text, and every other status keeps the layout's
        // colour.
        if (invoiceStatus.equals("CAPTURED")){

            labelStatus.setTextColor(Color.parseColor("#228B22"));
        }

        labelEnddate =findViewById(R.id.labelEnddate);
        labelEnddate.setText(invoiceEnddate);

        labelpaymentType =findViewById(R.id.labelpaymentType);
        labelpaymentType.setText(invoicepaymentType);

        labelpaymentId =findViewById(R.id.labelpaymentId);
        labelpaymentId.setText(invoicePaymentid);

    }

    /**
     * Sets the toolbar up as the action bar with a home button and the given title; requireNonNull
     * fails at once if no action bar results.
     */
    private void SetTitle(String title) {
        /* start toolbar */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        /* End toolbar */
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Here the home button and the back menu item both close the screen; the drawer is
            // never toggled.
            case android.R.id.home:
            case R.id.meu_back:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so returning true shows an empty options menu.
        return true;
    }
}
