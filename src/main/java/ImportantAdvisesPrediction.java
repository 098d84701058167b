import java.util.Scanner;

import smile.Network;
import smile.SMILEException;

public class ImportantAdvisesPrediction {

	/*
	 * Complete example using the two nodes prediction, we adapt it by taking in consideration the limite of adviceable items. 
	 * this means that the value in Important node cannot be higher than the value of Read node
	 */
	public static void main(String[] args) {

		try {
			Scanner scan=new Scanner(System.in);
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberAndImportant.xdsl"); 
			net.updateBeliefs();
			




			// Both nodes are predicted before any evidence for this dilemma is set, so the
			// Important forecast is not conditioned on the real Read count.
			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){

				//Predict the Read node ---------------------------------------------
				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String Readnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();

				//Get the probabilities of the current Read node
				double[] ReadProbs = net.getNodeValue(Readnodename);
				
				//look for the biggest probability 
				double probmaxread=ReadProbs[0];
				int indexprobmaxread=0;
				for (int i = 1; i <ReadProbs.length; i++){
					if (ReadProbs[i] > probmaxread){
						probmaxread =ReadProbs[i];
						indexprobmaxread =i;
					}
				}

				//print the result
				System.out.println(new StringBuffer("the player is likely to read ").append(indexprobmaxread).append(" items for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmaxread*100)).append("%").append("\n").toString());

				//------------------------------------------------------------------------------------

				//predict the important node ---------------------------------

				
				// Create the name of the current Important node by concatening "V_IIImportant_Dilemma" and the value of the current dilemma
				String Importantnodename= new StringBuffer("V_IIImportant_Dilemma").append(currentdilemma).toString();

				//Get the probabilities of the current Important node
				double[] ImportantProbs = net.getNodeValue(Importantnodename);
				
				//look for the biggest probability 
				double probmaximp=ImportantProbs[0];
				int indexprobmaximp=0;
				for (int i = 1; i <ImportantProbs.length; i++){
					if (ImportantProbs[i] > probmaximp){
						probmaximp =ImportantProbs[i];
						indexprobmaximp =i;
					}
				}
				//if the most probable item number for the "important" is higher than the most probable item number for "read" that means that the character prediction is incoherent, so we change it 
				if(indexprobmaximp>indexprobmaxread){
					indexprobmaximp=indexprobmaxread;
					probmaximp=ImportantProbs[indexprobmaximp];
				}
				
				//print the result
				System.out.println(new StringBuffer("the player is likely to find ").append(indexprobmaximp).append(" items important for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmaximp*100)).append("%").append("\n").toString());
//---------------------------------------------------------------------------------------------------------------------
				
				//demander combien il a lu pour ce dilemme
				
				System.out.println("How many did he/she really read?");
				// The real counts are asked only after both predictions are printed.
				int nbread=scan.nextInt();
				//Build the name of the state matching the number of items read

				String state = new StringBuffer("State").append(nbread).toString();

				// Create the name of the variable linked to the Read node which is V_IIRead_Dilemma
				String toevidence=new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();

				//We add the evidence in the network 
				net.setEvidence(toevidence,state);
				net.updateBeliefs();
				
				System.out.println("How many did he/she really find important?");
				int nbimp=scan.nextInt();
				//Build the name of the state matching the number of important items

				String stateimp = new StringBuffer("State").append(nbimp).toString();

				// Create the name of the variable linked to the Important node which is V_IIImportant_Dilemma
				String toevidenceimp=new StringBuffer("V_IIImportant_Dilemma").append(currentdilemma).toString();

				//We add the evidence in the network 
				net.setEvidence(toevidenceimp,stateimp);

				// After both evidences are propagated, the next dilemma's predictions depend on
				// them.
				net.updateBeliefs();




			}
			
		} 
		catch (SMILEException e) {
				// The handler is outside the loop, so one failing call ends all remaining
				// dilemmas.
				System.out.println(e.getMessage() );
		}
	}
}
