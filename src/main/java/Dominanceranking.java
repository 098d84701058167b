import java.util.Scanner;

import smile.Network;
import smile.SMILEException;

public class Dominanceranking {

	/*
	 * Predicts the number of items read for each dilemma, with the next most probable values when unsure
	 */
	public static void main(String[] args) {

		try {
			Scanner scan=new Scanner(System.in);
			String s;
			int indexprobmax;
			double probmax;
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberBayesian.xdsl"); 
			net.updateBeliefs();
			
			// Dilemmas are numbered 1 to 8. Each pass predicts one dilemma, then sets the real
			// count as evidence so that later predictions are conditioned on it.
			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){
					
				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
					
				//Get the probabilities of the current Read node
				double[] Probs = net.getNodeValue(currentnodename);
				probmax=Probs[0];
				indexprobmax =0;
					
				//look for the biggest probability 
				for (int i = 1; i <Probs.length; i++){
					// Strict > keeps the lowest index on ties. The index is printed as the item
					// count, which relies on state i being the one named State i.
					if (Probs[i] > probmax){
						probmax =Probs[i];
						indexprobmax =i;
					}
				}
					
				//print the result
				System.out.println(new StringBuffer("The player is likely to read ").append(indexprobmax).append(" items for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmax*100)).append("%").toString());
				
				//When we are not very sure ( prob under 70%) we look for the 1st and 2nd most probable state
				if (probmax <0.7){
					
					//Copying all the probas of Read node 
					double[][] copie = new double[Probs.length][2];
					// Column 1 keeps each state's index next to its probability, so the sort moves
					// them together.
					for (int i=0;i<Probs.length;i++){
						copie[i][0]=Probs[i];
						copie[i][1]=i;
					}
					
					//Sorting reverse the table of probabilities
					for (int i = 0; i < copie.length; i++){
				 		// Descending bubble sort. Equal values are never swapped, so copie[0] is
				 		// the same state the argmax loop picked.
				 		for (int j = 0; j < copie.length - 1; j++){
				 			if (copie[j][0] < copie[j + 1][0]){
				 				double temp = copie[j][0];
				 				copie[j][0] = copie[j + 1][0];
				 				copie[j + 1][0] = temp;
				 				double tempindex = copie[j][1];
				 				copie[j][1] = copie[j + 1][1];
				 				copie[j + 1][1] = tempindex;
				 			}
				 		}
					}
					// Below 0.7 the top state leaves over 0.3 to the others, so at least two
					// states exist and copie[1] is valid.
					System.out.println(new StringBuffer("He/She is also likely to read ").append((int) copie[1][1]).append(" items with a probability of ").append((int) (copie[1][0]*100)).append("%").toString());
					
					// When we are incertain(prob under 50%) we look for the third most probable state 
					if (probmax < 0.5){
						// Below 0.5 at least three states must exist, because with two states the
						// larger one is at least 0.5. This keeps copie[2] valid.
						System.out.println(new StringBuffer("He/She is also likely to read ").append((int)copie[2][1]).append(" items with a probability of ").append((int) (copie[2][0]*100)).append("%").toString());

					}
				}
				
				//Ask how many items the player really read for the current dilemma
				System.out.println(new StringBuffer("How many items did the player really read for dilemma number ").append(currentdilemma).append(" ?").toString());
				//scan contient une string
				s=scan.next();
				//Build the name of the state matching the number of items read

				String state = new StringBuffer("State").append(s).toString();
				
				// Create the name of the variable linked to the Read node which is V_IIRead_Dilemma
				String toevidence=new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
				
				//We add the evidence in the network 
				net.setEvidence(toevidence,state);
				
				// Beliefs must be recomputed before the next getNodeValue, or the next dilemma's
				// distribution ignores this evidence.
				net.updateBeliefs();

			}
		} 
		catch (SMILEException e) {
				// The handler sits outside the loop, so a failing read or evidence ends all
				// remaining dilemmas.
				System.out.println(e.getMessage() );
		}
	}
}
