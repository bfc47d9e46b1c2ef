/*
 * Binds payment history records to rows of payhistory_item, one record per row, showing the
 * package info, the price and the transaction id with its date. The rows are display only: no
 * click listeners or network calls are set up.
 */
package com.solvorix.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.R;
import com.solvorix.app.models.PayhistoryModel;

import java.util.List;

public class PayhistoryAdapter extends RecyclerView.Adapter<PayhistoryAdapter.ViewHolder> {

    List<PayhistoryModel> payhistoryModelList;
    private AlertDialog editPostAlertDialog;

    public PayhistoryAdapter(List<PayhistoryModel> payhistoryModelList) {

        this.payhistoryModelList = payhistoryModelList;


    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payhistory_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PayhistoryModel payhistoryModel = payhistoryModelList.get(position);

        holder.packageNameTV.setText(payhistoryModel.getPackageInfo()); // package

        // The price gets a fixed label before it and a fixed unit word after it; for a price of
        // "500" the text is the label, then "500", then the unit word.
        holder.packagePriceTV.setText( "\u09aa\u09b0\u09bf\u09ae\u09be\u09a3\u0983 "+ payhistoryModel.getPrice()+" \u099f\u09be\u0995\u09be"); // package price

        // Transaction id and date share one line, joined by ", " and a second fixed label; a null
        // value would print as "null" through string concatenation.
        holder.packageTransactionTV.setText("\u099f\u09cd\u09b0\u09be\u09a8\u09b8\u09be\u0995\u09b6\u09be\u09a8 \u0986\u0987\u09a1\u09bf\u0983 "+payhistoryModel.getTransaction()+", "+ "\u09a4\u09be\u09b0\u09bf\u0996\u0983 "+payhistoryModel.getDate()); // transaction id and date


    }



    @Override
    public int getItemCount() {

        return payhistoryModelList.size();

    }



    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView packageNameTV, packagePriceTV, packageTransactionTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            packageNameTV = itemView.findViewById(R.id.packageNameTV);
            packagePriceTV = itemView.findViewById(R.id.packagePriceTV);
            packageTransactionTV = itemView.findViewById(R.id.packageTransactionTV);

        }
    }
}
