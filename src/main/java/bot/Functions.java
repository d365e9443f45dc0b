package bot;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

public class Functions
{

	public static BufferedImage convertToGrayscale( //converts a color image into grayscale
		BufferedImage img)
		{
			return new ColorConvertOp(
				ColorSpace.getInstance(ColorSpace.CS_GRAY), null)
				.filter(img, null);
		}
	
	
	public static boolean inArray(String name, String[] array) //checks whether the string is in the array
	{
	for(String s : array) {
		if(name.equals(s))
			return true;
		}
		
		return false;
	}
	
	public static boolean inArray(int value, int[] array) //checks whether the int is in the array
	{
	for(int s : array) {
		if(value == s)
			return true;
		}
		
		return false;
	}
	
	public static String parseSleepWord(String sleepWord){ //keeps only letters and spaces
		
		String alphabet = "abcdefghijklmnopqrstuvwxyz ";
		boolean allowed;
		String result = "";
		
		for(int i=0; i<sleepWord.length(); i++){
			allowed = false;
			for(int j=0; j<alphabet.length(); j++){
				if(Character.toString(sleepWord.charAt(i)).toLowerCase().equals(Character.toString(alphabet.charAt(j)))){
					
					allowed = true;
				}
			}
			if(allowed){
				result = result + Character.toString(sleepWord.charAt(i));
			}
			
		}
		return result;
	}
	
	
	
}
