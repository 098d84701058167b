import java.util.Scanner;

import smile.Network;
import smile.SMILEException;

/*
 * Forecasts the number of items read for the last dilemmas, based on the first settled dilemmas
 */
public class Forecast {

	public static void main(String[] args) {

		try {
			Scanner scan=new Scanner(System.in);
			int indexprobmax;
			double probmax;
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberBayesian.xdsl"); 
			net.updateBeliefs();
			
			System.out.println("How many dilemma forecast do you want?");
			// A non-integer entry throws InputMismatchException, which the SMILEException handler
			// does not catch.
			int nbforecast=scan.nextInt();
			System.out.println("Based on how many settled dilemma?");
			int nbgiven=scan.nextInt();
			
			// Dilemmas 1 to nbgiven receive the entered counts as evidence before any forecast is
			// read.
			for(int i=1;i<nbgiven+1;i++){
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(i).toString();
				System.out.println(new StringBuffer("How many items did the player read in dilemma number ").append(i).toString());
				int nbitems=scan.nextInt();
				String state = new StringBuffer("State").append(nbitems).toString();

				net.setEvidence(currentnodename,state);
				net.updateBeliefs();
			}
			
			// Forecasts the last nbforecast dilemmas; nbforecast=3 covers dilemmas 6, 7 and 8.
			// Values from 1 to 8 keep node names within Dilemma1 to Dilemma8.
			for(int i=9-nbforecast;i<9;i++){
				//Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(i).toString();

				//Get the probabilities of the current Read node
				double[] Probs = net.getNodeValue(currentnodename);
				probmax=Probs[0];
				indexprobmax =0;

				//look for the biggest probability 
				for (int j = 1; j <Probs.length; j++){
					if (Probs[j] > probmax){
						probmax =Probs[j];
						indexprobmax =j;
					}
				}

				//print the result
				System.out.println(new StringBuffer("I foresee ").append(indexprobmax).append(" items read on dilemma ").append(i).append(" with a probability of ").append((int)(probmax*100)).append("%").toString());
			}
		} 
		catch (SMILEException e) {
				System.out.println(e.getMessage() );
		}
	}
}
