/*
 * Opens the stored conversation for the intent's user id, builds the screen in code, lists every
 * stored message and marks them read; send pushes new text through the IM manager and appends it
 * to the same list. With no user id, or when the manager returns no conversation, the screen shows
 * a toast and closes at once.
 */
package com.cynorix.oa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynorix.oa.utils.ActivityMgr;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * Chat with one user (extras userId, empname): the conversation's messages, a field and a send button.
 */
public class ChatActivity extends Activity {

	private String userId;
	private String empName;
	private LinearLayout messageList;
	private ScrollView scroll;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityMgr.getInstance().pushActivity(this);
		userId = getIntent().getStringExtra("userId");
		empName = getIntent().getStringExtra("empname");
		// A missing or blank empname falls back to the user id, so the title and the other user's
		// labels still show something.
		if (empName == null || empName.trim().isEmpty())
			empName = userId;
		EMConversation conversation = userId == null ? null : EMChatManager.getInstance().getConversation(userId);
		if (conversation == null) {
			Toast.makeText(this, "IM not logged in", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setTitle(empName);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(empName);
		title.setTextSize(20);
		root.addView(title);

		scroll = new ScrollView(this);
		messageList = new LinearLayout(this);
		messageList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(messageList);
		// Height 0 with weight 1 gives the scroll area all the height the title and input bar
		// leave.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		// Width 0 with weight 1 lets the field fill the row beside the send button.
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);

		// Messages appear in the order the conversation returns them.
		for (EMMessage message : conversation.getAllMessages())
			showMessage(message);
		conversation.markAllMessagesAsRead();
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.isEmpty())
			return;
		// A null result is treated as not logged in, and the typed text stays in the field.
		EMMessage message = EMChatManager.getInstance().sendMessage(userId, text);
		if (message == null) {
			Toast.makeText(this, "IM not logged in", Toast.LENGTH_SHORT).show();
			return;
		}
		input.setText("");
		showMessage(message);
	}

	/** Adds "sender: text" to the list, naming the other user by empname. */
	private void showMessage(EMMessage message) {
		TextView view = new TextView(this);
		// Any other sender, such as the user's own messages, is shown by its raw IM id.
		String from = message.getFrom().equals(userId) ? empName : message.getFrom();
		view.setText(from + ": " + message.getText());
		messageList.addView(view);
		// The scroll is posted so that it runs after the new line is laid out; scrolling at once
		// could stop short of it.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				scroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
