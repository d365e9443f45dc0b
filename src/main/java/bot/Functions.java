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
	
	public static boolean inArray(int name, int[] array) //checks whether the int is in the array
	{
	for(int s : array) {
		if(name == s)
			return true;
		}
		
		return false;
	}
	
	public static String parseSleepWord(String sleepWord){ //keeps only letters and spaces
		
		String word = sleepWord;
		String alphabet = "abcdefghijklmnopqrstuvwxyz ";
		word.toCharArray();
		alphabet.toCharArray();
		int check;
		String temp = "";
		
		for(int i=0; i<word.length(); i++){
			check = 0;
			for(int j=0; j<alphabet.length(); j++){
				if(Character.toString(word.charAt(i)).toLowerCase().equals(Character.toString(alphabet.charAt(j)))){
					
					check = 1;
				}
			}
			if(check != 0){
				temp = temp + Character.toString(word.charAt(i));
			}
			
		}
		return temp;
	}
	
	
	
}
