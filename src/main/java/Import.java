/*
 * Loads a learnt SMILE network and prints the probability of each number of items read for dilemma
 * 4. It then reads one token from standard input, sets it as evidence on the dilemma 1 read node
 * and prints the dilemma 4 distribution again, so the two can be compared.
 */
import java.util.Scanner;

import smile.Network;
import smile.SMILEException;

public class Import {

	/*
	 * Import and settle the model
	 */
	public static void main(String[] args) {

		try {
			Scanner scan=new Scanner(System.in);
			String s;
			// Load the network
			Network net = new Network();

			// Read genie net
			net.readFile("genie/NaziBBQ_NetworkLearnt.xdsl"); 
			net.updateBeliefs();
			
			
			double[] Probs = net.getNodeValue("V_IIRead_Dilemma4");
			for(int i=0;i<Probs.length;i++){
				System.out.println(new StringBuffer(String.valueOf(i)).append(" indices lus pour le dilemme 4 a pour proba ").append(Probs[i]*100).toString());
			}

			System.out.println("How many advices did the player read (first dilemma)?");
			//scan contient une string
			s=scan.next();

			// The token is appended as typed, so "3" becomes "State3".
			String state = new StringBuffer("State").append(s).toString();

			net.setEvidence("V_IIRead_Dilemma1",state);			
			net.updateBeliefs();
			
			// Fetched again because beliefs changed with the new evidence.
			Probs = net.getNodeValue("V_IIRead_Dilemma4");
			System.out.println();

			for(int i=0;i<Probs.length;i++){
				System.out.println(new StringBuffer(String.valueOf(i)).append(" indices lus pour le dilemme 4 a pour proba ").append(Probs[i]*100).toString());
			}
			
		} 
		catch (SMILEException e) {
				System.out.println(e.getMessage() );
		}
	}
}
