/*
 * Holds an ad's text; the other constructor arguments are discarded.
 */
package unnamed;

public final class AdItem {
	
	private String text;
	
	
	public AdItem(
						String text,String symbol,String description
		){
		this.text = text;
	}
	
	public final String getText() {
		return text;
	}
	
	
	

}
