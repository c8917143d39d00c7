/*
 * Shows one transfer request as a question-and-answer pair, built from extras on the launching
 * Intent, with a colored footer that reflects the request's status.
 */
package com.bridenia.creadit2018.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bridenia.creadit2018.R;

public class TransferchatActivity extends AppCompatActivity {
    String transactionId;
    TextView questionView;
    TextView questionDateView;
    TextView answerView;
    TextView answerDateView;
    TextView statusFooterView;
    String amount;
    String requestDate;
    String status;
    String answer;
    String accountId;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferchat);
        Intent intent = getIntent();
        transactionId = intent.getStringExtra("transaction_id");
        amount = intent.getStringExtra("amount");
        accountId = intent.getStringExtra("account_id");
        requestDate = intent.getStringExtra("request_date");
        status = intent.getStringExtra("status");
        answer = intent.getStringExtra("answer");
        questionView = (TextView) findViewById(R.id.txt_ques);
        questionDateView = (TextView) findViewById(R.id.txt_ques_date);
        answerView = (TextView) findViewById(R.id.txt_answer);
        answerDateView = (TextView) findViewById(R.id.txt_answer_date);
        statusFooterView = (TextView) findViewById(R.id.txt_status_footer);
        // The question line combines the "amount" and "account_id" extras; a missing extra appears
        // as the text "null".
        questionView.setText("Your amount is "+amount+" and Mobile is "+accountId);
        // Both the question and the answer show the same "request_date" extra.
        questionDateView.setText(requestDate);
        answerView.setText(answer);
        answerDateView.setText(requestDate);
        // The comparison ignores case, so "pending" or "PENDING" gives the orange pending footer,
        // while any other status, such as "Solved", gives the green solved footer.
        if (!status.toUpperCase().equals("Pending".toUpperCase())) {
            statusFooterView.setTextColor(Color.GREEN);
            statusFooterView.setText("Your Query Is Solved...!!!");
        }else {
            statusFooterView.setTextColor(Color.parseColor("#e67e22"));
            statusFooterView.setText("Your Query Is Pending...!!!");
        }
    }
}
