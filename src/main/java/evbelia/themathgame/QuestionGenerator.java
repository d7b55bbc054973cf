package evbelia.themathgame;

import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Builds operands, operators and four answer options. Operator symbols are "+", "-", "/" and "x".
 */
public class QuestionGenerator {

    /**
     * Method to get a random number between min and max
     * @param min minimum number
     * @param max maximum number
     * @return random number between min and max
     */
    public int randomInt(int min, int max) {

        //to generate an int between min and max.
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Draws from [min, max] until the last digit matches endingWith's. For 23 in [0, 40] that
     * gives 3, 13, 23 or 33. Java's % keeps the sign, so -7 needs a negative draw such as -7
     * itself. At least one value in range must match, or the loop does not end.
     */
    public int randomIntEndingWith(int min, int max,int endingWith)
    {
        boolean foundEndingIntegerMatch = false;
        int randomNumberEndingWith=0;
        Random rand = new Random();
        int randomNumber;
        while(!foundEndingIntegerMatch) {
            randomNumber = rand.nextInt((max - min) + 1) + min;
            int lastDigit = endingWith % 10;
            if (randomNumber % 10 == lastDigit) {
                foundEndingIntegerMatch = true;
                randomNumberEndingWith = randomNumber;
            }
        }
        return randomNumberEndingWith;

    }
    /**
     * Method to apply a math operator to two operands
     * @param operand1 first operand
     * @param operand2 second operand
     * @param mathOperator mathOperator to apply
     * @return result after applying mathOperator to operand1 and operand2
     */
    public int applyOperator(int operand1, int operand2, String mathOperator) {
        int questionAnswer=0;

        switch (mathOperator)
        {
            case "+":
                //Addition
                questionAnswer = operand1 + operand2;
                break;
            case "-":
                //subtraction
                questionAnswer = operand1 - operand2;
                break;
            case "/":
                //Division
                //we should not come up with answer less than zero
                try {
                    // Integer division truncates, so 7 / 2 is 3. Negative quotients become 0, and
                    // a zero divisor is caught, leaving the answer 0.
                    int correctDivisionValue = operand1 / operand2;
                    Math.floor(correctDivisionValue);
                    if (correctDivisionValue < 0)
                        correctDivisionValue = 0;
                    questionAnswer = correctDivisionValue;
                }
                catch (ArithmeticException e)
                {
                    Log.d("Division","Divide By Zero Exception");
                }

                break;
            case "x":
                //Multiplication
                questionAnswer = operand1 * operand2;
                break;
            default:
                //No operator is selected,no option
                break;
        }
        return questionAnswer;

    }

    /**
     * Method to select a random mathOperator
     * @return random mathOperator
     */
    public String randomOperator()
    {
        Random rand = new Random();
        String[] operators = {"+","-","/","*"};
        // "*" becomes "x" because applyOperator and generateOptions only recognize "x".
        String thisOperator = operators[rand.nextInt(operators.length)];
        if(thisOperator == "*")
        {
            thisOperator = "x";
        }
        return thisOperator;
    }

    /**
     * Method to get a reasonable number range for options based on question's solution
     * @param solution question's solution
     * @return minimum and maximum of the range around the solution
     */
    public int[] getNumberRange(int solution)
    {
        int[] returnNumberRange = new int[2];
        //reasonable number range
        returnNumberRange[0] = 0;
        if(solution==0)
        {
            returnNumberRange[0] = -10;
            returnNumberRange[1] = 10;
        }
        else if(solution<20 && solution>0)
        {
            returnNumberRange[1] = 40;
        }
        else if(solution<40 && solution>0)
        {
            returnNumberRange[1] = 80;
        }
        else if(solution<60 && solution>0)
        {
            returnNumberRange[1] = 100;
        }
        else if(solution<80 && solution>0)
        {
            returnNumberRange[1] = 120;
        }
        else if(solution<100 && solution >0)
        {
            returnNumberRange[1] = 150;
        }

        //reasonable number range for negative solutions
        else if(solution<-10)
        {
            returnNumberRange[0] = -20;
            returnNumberRange[1] = 20;
        }
        else if(solution<-5)
        {
            returnNumberRange[0] = -10;
            returnNumberRange[1] = 10;
        }
        else if(solution<0 && solution>-10)
        {
            returnNumberRange[0] = -10;
            returnNumberRange[1] = 5;
        }
        else if(solution >= 100)
        {
            returnNumberRange[1] = solution + 50;
        }
        return returnNumberRange;
    }

    /**
     * Method to build four shuffled answer options around the right answer
     * @param operand1 first operand
     * @param operand2 second operand
     * @param mathOperator operator of the question
     * @param rightAnswer question's solution
     * @return four options, one of them the right answer
     */
    public int[] generateOptions(int operand1,int operand2,String mathOperator, int rightAnswer)
    {
        int[] generatedOptions = new int[4];
        int wrongAnswerFromDifferentMathOperator = 0;
        int moreReasonableWrongOption;
        int[] randomWrongOptions = new int[10];
        int[] distractors = new int[10];
        Set<Integer> uniqueWrongOptions = new HashSet<Integer>();

        switch (mathOperator)
        {
            case "+":
                //wrong option not valid for this mathOperator
                wrongAnswerFromDifferentMathOperator = applyOperator(operand1,operand2,"x");
                break;
            case "-":
                //wrong option not valid for this mathOperator
                wrongAnswerFromDifferentMathOperator = applyOperator(operand1,operand2,"/");
                break;
            case "/":
                //wrong option not valid for this mathOperator
                wrongAnswerFromDifferentMathOperator = applyOperator(operand1,operand2,"-");
                break;
            case "x":
                //wrong option not valid for this mathOperator
                wrongAnswerFromDifferentMathOperator = applyOperator(operand1,operand2,"+");
                break;
            default:
                //No operator is selected,no option
                break;
        }

        //In case, wrongAnswerFromDifferentMathOperator is same as right answer, make it a different answer
        if(wrongAnswerFromDifferentMathOperator==rightAnswer)
        {
            wrongAnswerFromDifferentMathOperator = rightAnswer + rightAnswer;
        }

        //calling function to get a reasonable Number range
        int arrayNumberRange[];
        arrayNumberRange = getNumberRange(rightAnswer);

        //more reasonable wrongOption in number range ending with solution's last digit
        moreReasonableWrongOption = randomIntEndingWith(arrayNumberRange[0], arrayNumberRange[1], rightAnswer);
        // randomIntEndingWith can return the answer itself. Adding 10 keeps the last digit but
        // changes the value.
        if(moreReasonableWrongOption==rightAnswer)
        {
            moreReasonableWrongOption = rightAnswer+10;
        }

        //filling up wrong answers
        for (int i=0; i<10;i++)
        {
            randomWrongOptions[i] = randomInt(arrayNumberRange[0], arrayNumberRange[1]);
            //if randomWrongOptions is different from correctAnswer, wrongOption1 and wrongOption2, add it to set

            if((randomWrongOptions[i]!=rightAnswer) && (randomWrongOptions[i]!=wrongAnswerFromDifferentMathOperator) && (randomWrongOptions[i]!= moreReasonableWrongOption))
            {
                uniqueWrongOptions.add(randomWrongOptions[i]);
            }
        }
        int k=0;
        Iterator<Integer> iterator = uniqueWrongOptions.iterator();
        while(iterator.hasNext())
        {
            distractors[k] = iterator.next();
            k++;
        }

        //shuffle options
        int shuffleCase = randomInt(0, 4);
        switch (shuffleCase) {

            case 0:

                generatedOptions[0] = rightAnswer;
                generatedOptions[1] = distractors[0];
                generatedOptions[2] = wrongAnswerFromDifferentMathOperator;
                generatedOptions[3] = distractors[2];
                Log.d("case"+shuffleCase,generatedOptions[0]+","+generatedOptions[1]+","+generatedOptions[2]+","+generatedOptions[3]);
                break;
            case 1:

                generatedOptions[0] = distractors[0];
                generatedOptions[1] = rightAnswer;
                generatedOptions[2] = distractors[1];
                generatedOptions[3] = wrongAnswerFromDifferentMathOperator;
                Log.d("case"+shuffleCase,generatedOptions[0]+","+generatedOptions[1]+","+generatedOptions[2]+","+generatedOptions[3]);
                break;
            case 2:

                generatedOptions[0] = distractors[1];
                generatedOptions[1] = wrongAnswerFromDifferentMathOperator;
                generatedOptions[2] = rightAnswer;
                generatedOptions[3] = distractors[2];
                Log.d("case"+shuffleCase,generatedOptions[0]+","+generatedOptions[1]+","+generatedOptions[2]+","+generatedOptions[3]);
                break;
            case 3:

                generatedOptions[0] = wrongAnswerFromDifferentMathOperator;
                generatedOptions[1] = distractors[2];
                generatedOptions[2] = distractors[1];
                generatedOptions[3] = rightAnswer;
                Log.d("case"+shuffleCase,generatedOptions[0]+","+generatedOptions[1]+","+generatedOptions[2]+","+generatedOptions[3]);
                break;
            case 4:

                generatedOptions[0] = distractors[1];
                generatedOptions[1] = moreReasonableWrongOption;
                generatedOptions[2] = distractors[2];
                generatedOptions[3] = rightAnswer;
                Log.d("case"+shuffleCase,generatedOptions[0]+","+generatedOptions[1]+","+generatedOptions[2]+","+generatedOptions[3]);
                break;
        }
        return generatedOptions;
    }

    /**
     * The operand range widens with lastScore, so 45 gives [20, 80]. Scores 0–10 share [1, 10].
     * Negative scores match no branch and get [0, 0].
     */
    public int[] getOperandRange(int lastScore)
    {
        int[] operandRange = new int[2];

        if(lastScore==0)
        {
            operandRange[0] = 1;
            operandRange[1] = 10;
        }
        else if(lastScore < 11 && lastScore >= 1)
        {
            operandRange[0] = 1;
            operandRange[1] = 10;
        }
        else if(lastScore <=20 && lastScore > 10)
        {
            operandRange[0] = 10;
            operandRange[1] = 20;
        }
        else if(lastScore <=30 && lastScore > 20)
        {
            operandRange[0] = 10;
            operandRange[1] = 30;
        }
        else if(lastScore <= 40 && lastScore > 30)
        {
            operandRange[0] = 10;
            operandRange[1] = 50;
        }
        else if(lastScore <= 50 && lastScore > 40)
        {
            operandRange[0] = 20;
            operandRange[1] = 80;
        }
        else if(lastScore <= 60 && lastScore > 50)
        {
            operandRange[0] = 20;
            operandRange[1] = 100;
        }
        else if(lastScore <= 70 && lastScore > 60)
        {
            operandRange[0] = 1;
            operandRange[1] = 200;
        }
        else if(lastScore <= 80 && lastScore > 70)
        {
            operandRange[0] = 1;
            operandRange[1] = 300;
        }
        else if(lastScore <= 90 && lastScore > 80)
        {
            operandRange[0] = 1;
            operandRange[1] = 400;
        }
        else if(lastScore <= 100 && lastScore > 90)
        {
            operandRange[0] = 0;
            operandRange[1] = 600;
        }
        else if(lastScore > 100)
        {
            operandRange[0] = 1;
            operandRange[1] = 700;
        }
        return operandRange;
    }

}
