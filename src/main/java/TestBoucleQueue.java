import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

import smile.Network;
import smile.SMILEException;

/*
 * The number of items really read is received from an ActiveMQ queue
 */
public class TestBoucleQueue {

	/**
	 * JMS errors propagate out of main; the catch below handles only SMILE errors.
	 */
	public static void main(String[] args) throws JMSException {

		try {
			
			String user = "admin";
			String pass = "password";
			String broker = System.getProperty("broker", "tcp://localhost:61613");
			String queue = "test";
			
			int indexprobmax;
			double probmax;
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberBayesian.xdsl"); 
			net.updateBeliefs();
			
			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){
					
				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
					
				//Get the probabilities of the current Read node
				double[] Probs = net.getNodeValue(currentnodename);
				probmax=Probs[0];
				indexprobmax =0;
					
				//look for the biggest probability 
				for (int i = 1; i <Probs.length; i++){
					if (Probs[i] > probmax){
						probmax =Probs[i];
						indexprobmax =i;
					}
				}
				
				
				//print the result
				System.out.println(new StringBuffer("the player is likely to read ").append(indexprobmax).append(" items for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmax*100)).append("%").append("\n").toString());
				//Ask how many items the player really read for the current dilemma
				System.out.println(new StringBuffer("How many items did the player really read for dilemma number ").append(currentdilemma).append(" ?").toString());
				
								
				
				String s="";
				
				// A fresh connection is opened for each dilemma and closed once the answer has
				// been read.
				ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(user, pass, broker);
				Connection connection = factory.createConnection();
				connection.start();

				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			        // A queue keeps a message until a consumer takes it, so a count sent before
			        // this consumer exists is still delivered.
			        Destination destination = session.createQueue(queue);

			        MessageConsumer consumer = session.createConsumer(destination);
				    // Get the message, waiting until one is received
					Message message = consumer.receive();
				    // receive() has no timeout, so the dilemma waits until a count arrives. The
				    // message text such as "3" then becomes State3.
				    if (message instanceof TextMessage) {
				        TextMessage txtmsg = (TextMessage) message;
				        System.out.println("Received message [" + txtmsg.getText() + "]");
				        s=txtmsg.getText();
				    }
				    else {
				    	System.out.println("Received message [" + message + "]");	
				   	}
				
				//Build the name of the state matching the number of items read

				String state = new StringBuffer("State").append(s).toString();
				
				// Closing also drops the consumer, so the next dilemma's consumer takes the next
				// queued message.
				connection.close();
				
				// Create the name of the variable linked to the Read node which is V_IIRead_Dilemma
				String toevidence=new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
				
				//We add the evidence in the network 
				net.setEvidence(toevidence,state);
				
				net.updateBeliefs();

			}
		} 
		catch (SMILEException e) {
				System.out.println(e.getMessage() );
		}
	}
}
