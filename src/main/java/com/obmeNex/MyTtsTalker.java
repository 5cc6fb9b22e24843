/*
 * Wraps one TextToSpeech engine set to Locale.TAIWAN.
 */
package com.obmeNex;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks the web page's texts through Android's TextToSpeech. */
public class MyTtsTalker {
	private TextToSpeech tts;

	public MyTtsTalker(Context context) {
		tts = new TextToSpeech(context, status -> {
			if (status == TextToSpeech.SUCCESS) tts.setLanguage(Locale.TAIWAN);
		});
	}

	public void speak(String word, boolean queue) {
		// When queue is true the word is added after the current speech; when false, the current
		// speech is dropped and the word is spoken at once.
		tts.speak(word, queue ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, null, "panel");
	}
}
