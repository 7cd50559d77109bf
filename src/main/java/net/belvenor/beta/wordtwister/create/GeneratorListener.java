/*
 * Callback the generator tasks call on the UI thread once their work ends.
 */
package net.belvenor.beta.wordtwister.create;

public interface GeneratorListener {
	public void done();
}
